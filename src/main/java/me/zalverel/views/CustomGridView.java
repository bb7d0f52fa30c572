/*
 * A GridView that measures all its rows and takes their full height, for use inside scrolling
 * parents.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView高度自适应，嵌套在ScrollView或列表条目里时显示全部行
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can hold lets every row be measured, so the
        // grid takes its full height instead of scrolling inside its parent.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The width spec is passed on unchanged, so the column layout still follows the parent's
        // width.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
