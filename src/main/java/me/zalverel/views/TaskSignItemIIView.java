/*
 * The same day cell as TaskSignItemIView, but it inflates task_sign_item_ii in a horizontal
 * layout; setData and the selected styling come unchanged from the base class.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;

import me.zalverel.hci.R;

/**
 * 签到弹窗里的一天(横排宽格子)：金豆图标在左，第几天和奖励在右
 */
public class TaskSignItemIIView extends TaskSignItemIView {

    public TaskSignItemIIView(Context context) {
        this(context, null);
    }

    public TaskSignItemIIView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.task_sign_item_ii, HORIZONTAL);
    }
}
