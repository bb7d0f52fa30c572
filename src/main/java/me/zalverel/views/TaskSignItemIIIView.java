/*
 * The same day cell as TaskSignItemIView, but it inflates task_sign_item_iii in a vertical layout;
 * setData and the selected styling come unchanged from the base class.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;

import me.zalverel.hci.R;

/**
 * 签到弹窗里的第七天(大格子)：大金豆图标
 */
public class TaskSignItemIIIView extends TaskSignItemIView {

    public TaskSignItemIIIView(Context context) {
        this(context, null);
    }

    public TaskSignItemIIIView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.task_sign_item_iii, VERTICAL);
    }
}
