/*
 * Fills one page of the emoji grid. The cell count comes from the caller rather than from the
 * list, so cells past the list end are shown blank, except the last one, which shows the delete
 * icon. Each cell view is inflated once and reused through a holder stored in its tag.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import me.zalverel.hci.R;
import me.zalverel.utils.FaceMap;

public class MsgEmojiListAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<FaceMap.FaceInfo> faceInfoList;

    private int count;

    public MsgEmojiListAdapter(Context context, List<FaceMap.FaceInfo> faceInfoList, int count) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.faceInfoList = faceInfoList;
        this.count = count;
    }

    @Override
    public int getCount() {
        // count is the full page size including the delete cell, so it can exceed
        // faceInfoList.size(). getItem must only be called for positions inside the list.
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

        ViewHolder viewHolder = null;
        View view = convertView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.msg_emoji_item, parent, false);
            viewHolder.imgBiaoqing = (ImageView) view.findViewById(R.id.imgEmoji);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Covers three cases. For example, a page of 21 cells holding 5 faces shows faces at 0 to
        // 4. It clears cells 5 to 19, so a reused view loses its old face, and it shows delete at
        // 20.
        if (position < faceInfoList.size()) {
            FaceMap.FaceInfo faceInfo = faceInfoList.get(position);
            // A null entry leaves whatever image the reused view already had.
            if (faceInfo != null) {
                viewHolder.imgBiaoqing.setImageResource(faceInfo.getFaceId());
            }
        } else if (position != count - 1) {
            viewHolder.imgBiaoqing.setImageDrawable(null);
        } else {
            viewHolder.imgBiaoqing.setImageResource(R.drawable.delete_emoji);
        }

        return view;
    }

    /**
     * ViewHolder,实现View的复用
     */
    private class ViewHolder {
        private ImageView imgBiaoqing;
    }
}
