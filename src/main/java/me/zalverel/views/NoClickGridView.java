/*
 * A CustomGridView that accepts no touch events at all, so a tap lands on the view containing it;
 * its layout behaviour is inherited unchanged.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表条目里的图片网格：显示全部行，自己不接收触摸，点击交给所在的条目
 */
public class NoClickGridView extends CustomGridView {

    public NoClickGridView(Context context) {
        super(context);
    }

    public NoClickGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Because even the down event is refused, no cell in the grid ever shows a pressed state or
     * gets a click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Not taking the down event lets the list handle the tap as a click on the whole row.
        return false;
    }
}
