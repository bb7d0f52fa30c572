/*
 * Shared base for the area and country check-box grids. Subclasses supply only name and choice
 * access for their bean type. Each item's checked state lives on the bean, so it survives view
 * recycling and can be read back by the caller. A user tick updates the bean, recolours the text
 * and tells the listener. Unticking reports cancel-all, and ticking the last unticked item reports
 * select-all. A click separately reports the new state and the position.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import me.zalverel.hci.R;

/**
 * 滚球、串关按地区筛选的勾选格子（地区、国家共用）：每项一个勾选框，选中状态记在数据上，
 * 全选、取消全选和每次点击报给监听
 */
abstract class RollSeriesCheckAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mDatas;
    private LayoutInflater mInflater;
    /**
     * Recomputed on every tick and read only inside the change listener.
     */
    private boolean quanxuan;//全选
    private Listener listener;

    /**
     * The implementer gets all-ticked, an untick, and every click with its new state and position.
     */
    interface Listener {

        void cbquanxuan();

        void cbcancelquanxuan();

        void onCheckBoxChange(boolean isChecked, int position);
    }

    RollSeriesCheckAdapter(Context mContext, List<T> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(this.mContext);
    }

    protected abstract String getName(T item);

    protected abstract boolean isChoice(T item);

    protected abstract void setChoice(T item, boolean choice);

    void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDatas(List<T> mDatas) {
        // The list is replaced and redrawn only when both the old and the new list are non-null;
        // otherwise nothing changes and no refresh happens.
        if (this.mDatas != null && mDatas != null) {
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.screen_item, parent, false);
        }
        final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        // item is captured for the listeners, so they change the bean bound in this call even
        // after the view is recycled.
        final T item = mDatas.get(position);
        String name = getName(item);
        // 名字超过 7 个字只显示前 7 个加 "..."
        checkbox.setText(name != null && name.length() > 7 ? name.substring(0, 7) + "..." : name);
        // 先去掉旧的监听，复用的格子设勾选状态时不会报给上一项
        checkbox.setOnCheckedChangeListener(null);
        // With the listener removed, this bind-time setChecked neither writes the bean nor
        // notifies anyone.
        checkbox.setChecked(isChoice(item));
        checkbox.setTextColor(mContext.getResources().getColor(isChoice(item) ? R.color.red_dark : R.color.colorblack));
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The bean is updated first, so the all-ticked scan below sees the new state.
                setChoice(item, isChecked);
                checkbox.setTextColor(mContext.getResources().getColor(isChecked ? R.color.red_dark : R.color.colorblack));
                if (listener == null) {
                    return;
                }
                if (!isChecked) {
                    // Any untick reports cancel-all, even when the list was not fully ticked
                    // before.
                    listener.cbcancelquanxuan();
                    return;
                }
                // 每一项都选上了才算全选
                quanxuan = true;
                // For example, with three items, ticking the only unticked one makes all three
                // true and calls cbquanxuan; if another stays unticked, nothing is called.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (!isChoice(mDatas.get(i))) {
                        quanxuan = false;
                        break;
                    }
                }
                if (quanxuan) {
                    listener.cbquanxuan();
                }
            }
        });
        // 点击时勾选框已经切换，isChecked() 就是新的状态
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // This runs after onCheckedChanged for the same click, because the toggle
                    // happens before the click listener is called.
                    listener.onCheckBoxChange(checkbox.isChecked(), position);
                }
            }
        });
        return convertView;
    }
}
