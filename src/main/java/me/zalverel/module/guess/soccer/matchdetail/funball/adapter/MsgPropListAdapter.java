/*
 * Shows one page of props in a grid. Each cell is itemSize pixels wide with wrap-content height
 * and holds an image, a name, a count and a buy label. Cells are recycled through convertView and
 * a ViewHolder, and a prop is bound only when its count is above zero.
 */
package me.zalverel.module.guess.soccer.matchdetail.funball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.PropInfo;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * channel_box道具adapter
 */

public class MsgPropListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private List<PropInfo> propInfoList;

    /**
     * Cell width in pixels; MsgPropPageAdapter computes it as the screen width divided by the
     * column count.
     */
    private int itemSize;

    public MsgPropListAdapter(Context context, List<PropInfo> propInfoList, int itemSize) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.propInfoList = propInfoList;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        return propInfoList == null ? 0 : propInfoList.size();
    }

    @Override
    public PropInfo getItem(int position) {
        return propInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.msg_prop_item, parent, false);
            // GridView children take AbsListView.LayoutParams. The fixed width makes each cell
            // exactly one column wide.
            view.setLayoutParams(new AbsListView.LayoutParams(itemSize, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.imgProp = (ImageView) view.findViewById(R.id.imgProp);
            holder.textPropName = (TextView) view.findViewById(R.id.textPropName);
            holder.textPropNum = (TextView) view.findViewById(R.id.textPropNum);
            holder.textBuy = (TextView) view.findViewById(R.id.textBuy);
            // The name is put in the selected state once, at creation; a marquee-ellipsized
            // TextView needs this state to scroll.
            holder.textPropName.setSelected(true);
            view.setTag(holder);
        } else {
            holder = (MsgPropListAdapter.ViewHolder) convertView.getTag();
            view = convertView;
        }

        PropInfo propInfo = getItem(position);
        // Only props with a positive count are bound; MsgPropPageAdapter already filters its page
        // lists down to such props.
        if (propInfo.getCount() > 0) {
            GlideLoadUtils.getInstance().glideLoad(mContext, propInfo.getImages(), holder.imgProp);
            holder.textPropName.setText(propInfo.getName());
            // The count is concatenated to a string because setText with a bare int would be read
            // as a string resource id.
            holder.textPropNum.setText(propInfo.getCount() + "");
            if (propInfo.getCount() > 0) {
                // INVISIBLE, unlike GONE, keeps the label's space, so cell heights stay the same
                // whether or not the label shows.
                holder.textBuy.setVisibility(View.INVISIBLE);
            } else {
                holder.textBuy.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    private class ViewHolder {

        private ImageView imgProp;
        private TextView textPropName, textPropNum, textBuy;
    }
}
