/*
 * Binds each PropertyListBean to one row of the given layout by setting its name and value texts.
 * The list handling and the view holder come from CommonRecyclerAdapter.
 */
package me.zalverel.module.guess.adapter;

import android.content.Context;

import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.resp.PropertyListBean;
import me.zalverel.hci.R;

/**
 * 电竞比赛详情页头部的盘口横排：每项一个名称和值
 */
public class PropertyAdapter extends CommonRecyclerAdapter<PropertyListBean> {

    public PropertyAdapter(Context context, List<PropertyListBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolderRv holder, PropertyListBean item) {
        // The layout passed as layoutId must contain the views tvPropertyName and tvPropertyValue.
        holder.setText(R.id.tvPropertyName, item.getName());
        holder.setText(R.id.tvPropertyValue, item.getValue());
    }
}
