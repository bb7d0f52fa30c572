/*
 * A horizontal strip that inflates one task_login_item cell per LoginTaskStatus, filling in the
 * bean reward and the day, and marks finished days as selected so their drawables switch style.
 * loadData rebuilds the strip and returns the index of the last finished day. getViewHeight
 * measures the strip on demand so a caller can know its height before or outside a layout pass.
 */
package me.zalverel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.hci.R;

/**
 * 任务页顶部的连续登录条：每天一格(金豆数、状态点、第几天)，已签到的格子为选中样式
 */
public class TaskLoginView extends LinearLayout {

    public TaskLoginView(Context context) {
        this(context, null);
    }

    public TaskLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 按列表重建各天的格子
     *
     * @return 最后一个已签到的下标，没有已签到的返回-1
     */
    public int loadData(List<LoginTaskStatus> list) {
        removeAllViews();
        // -1 stays when no day is finished. With days 1-3 finished out of 7, the result is 2; with
        // gaps, the last finished index still wins.
        int signState = -1;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < list.size(); i++) {
            LoginTaskStatus status = list.get(i);
            // Inflating with this as parent but not attaching gives the cell LinearLayout params
            // from its XML before addView adds it.
            View item = inflater.inflate(R.layout.task_login_item, this, false);
            ((TextView) item.findViewById(R.id.tvBean)).setText(
                    getResources().getString(R.string.task_sign_bean, status.getTaskBean()));
            ((TextView) item.findViewById(R.id.tvDay)).setText(
                    getResources().getString(R.string.task_sign_day, status.getDay()));
            item.setSelected(status.isFinish());
            if (status.isFinish()) {
                signState = i;
            }
            addView(item);
        }
        return signState;
    }

    /**
     * 按当前内容量出的高度；还没布局时按屏幕宽度量
     */
    public int getViewHeight() {
        // Before the first layout, getWidth() is 0, so the screen width is used in its place.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // An exact width and an unspecified height give the natural height of the content. This
        // call replaces the view's measured size until the next layout pass.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }
}
