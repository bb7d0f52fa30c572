/*
 * Fills one page of the emoji grid. Positions below the face list size show that face's drawable.
 * The count passed in can exceed the list size, so trailing cells stay blank except the very last
 * one, which shows the delete icon. Cells are recycled through convertView and a ViewHolder.
 */
package me.zalverel.module.guess.soccer.matchdetail.funball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import me.zalverel.hci.R;
import me.zalverel.utils.FaceMap;

/**
 * channel_box表情adapter
 */

public class MsgBiaoQingListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    private List<FaceMap.FaceInfo> faceInfoList;

    /**
     * Total number of cells to draw, independent of faceInfoList.size(). MsgBiaoQingPageAdapter
     * passes rows * columns so every page draws a full grid.
     */
    private int count;

    public MsgBiaoQingListAdapter(Context context, List<FaceMap.FaceInfo> faceInfoList, int count) {
        mLayoutInflater = LayoutInflater.from(context);
        this.faceInfoList = faceInfoList;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public FaceMap.FaceInfo getItem(int position) {
        return faceInfoList.get(position);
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
            view = mLayoutInflater.inflate(R.layout.msg_biaoqing_item, parent, false);
            holder.imgBiaoqing = (ImageView) view.findViewById(R.id.imgBiaoqing);
            view.setTag(holder);
        } else {
            holder = (MsgBiaoQingListAdapter.ViewHolder) convertView.getTag();
            view = convertView;
        }

        // For example, with count 21 and 8 faces on a page, cells 0 to 7 show faces, 8 to 19 are
        // cleared and 20 shows delete_emoji.
        if (position < faceInfoList.size()) {
            FaceMap.FaceInfo faceInfo = faceInfoList.get(position);
            if (faceInfo != null) {
                holder.imgBiaoqing.setImageResource(faceInfo.getFaceId());
            }
        } else {
            //最后一个添加删除图片
            if (position != count - 1) {
                // Clearing matters because a recycled cell may still hold a face image from an
                // earlier position.
                holder.imgBiaoqing.setImageDrawable(null);
            } else {
                holder.imgBiaoqing.setImageResource(R.drawable.delete_emoji);
            }
        }

        return view;
    }

    private class ViewHolder {
        private ImageView imgBiaoqing;
    }
}
