/*
 * A single day cell of the sign-in dialog: a centred, padded LinearLayout with a state background
 * that inflates a given layout and fills its day and bean texts. The protected constructor lets
 * subclasses supply their own layout and orientation. setData writes the texts and sets the
 * selected state from isFinish.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

/**
 * 签到弹窗里的一天(竖排小格子)：第几天、奖励金豆；已签到时格子和状态点变为选中样式
 */
public class TaskSignItemIView extends LinearLayout {

    /**
     * Found by id in whichever layout was inflated, so every layout passed in must contain tvDay
     * and tvBean, or setData will fail on a null view.
     */
    private TextView tvDay;
    private TextView tvBean;

    public TaskSignItemIView(Context context) {
        this(context, null);
    }

    public TaskSignItemIView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.task_sign_item_i, VERTICAL);
    }

    /**
     * 供另外两种格子换用自己的布局和排列方向
     */
    protected TaskSignItemIView(Context context, AttributeSet attrs, int layoutId, int orientation) {
        super(context, attrs);
        setOrientation(orientation);
        setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dp2Px(context, 6);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.task_sign_item_bg);
        // Attaching to this puts the layout's views straight inside this cell, sharing its
        // orientation and gravity.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        tvDay = (TextView) findViewById(R.id.tvDay);
        tvBean = (TextView) findViewById(R.id.tvBean);
    }

    /**
     * 显示这一天的数据；已签到的格子处于选中状态(子控件随之变化)
     */
    public void setData(LoginTaskStatus status) {
        tvDay.setText(getResources().getString(R.string.task_sign_day, status.getDay()));
        // A finished day shows the done text instead of its bean reward.
        tvBean.setText(status.isFinish() ? getResources().getString(R.string.task_sign_done)
                : getResources().getString(R.string.task_sign_bean, status.getTaskBean()));
        // On a ViewGroup, selected is passed down to the children, so both the background and any
        // state-aware child views switch together.
        setSelected(status.isFinish());
    }
}
