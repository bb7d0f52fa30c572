/*
 * Feeds a grid of news thumbnails. Each cell inflates one image view and caches it in a ViewHolder
 * stored as the view's tag. The item's image URL is then loaded through GlideLoadUtils, with
 * ic_default passed as the default image.
 */
package me.zalverel.module.news.top.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * 资讯多图条目里的配图网格
 */
public class NewsTopGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsDataInfoDB.ImagesBean> images;
    private LayoutInflater mLayoutInflater;

    public NewsTopGridViewAdapter(Context context, List<NewsDataInfoDB.ImagesBean> images) {
        mContext = context;
        this.images = images;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid shows nothing.
        return images == null ? 0 : images.size();
    }

    @Override
    public NewsDataInfoDB.ImagesBean getItem(int position) {
        // getView calls this only for positions the grid requests, and those stay below getCount.
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On first use the cell is inflated and its holder stored in the tag. Recycled cells take
        // the holder back, which avoids repeating findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.news_top_grid_item, parent, false);
            viewHolder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Loads on every bind, including for recycled cells, so the new image replaces whatever
        // the cell showed before.
        GlideLoadUtils.getInstance().glideLoad(mContext, getItem(position).getImageUrl(), viewHolder.imgView, R.drawable.ic_default);
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgView;
    }
}
