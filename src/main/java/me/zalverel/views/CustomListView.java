/*
 * Adds only constructors; measuring and all other behaviour come from WrapContentListView.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌套在ScrollView或列表条目里的ListView：与WrapContentListView相同，显示全部条目的高度
 */
public class CustomListView extends WrapContentListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
