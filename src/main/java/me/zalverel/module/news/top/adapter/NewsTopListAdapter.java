/*
 * Binds news items to list rows in two layouts: a single-image row when an item reports exactly
 * one image, and a grid row otherwise, which nests a NewsTopGridViewAdapter over the item's
 * images. setDatas replaces the backing list and addDatas appends to it, and both ask the list to
 * redraw. Every row tap goes through openNewsInformaDetail. It drops repeat taps within one
 * second, then posts an EventBus MessageFragmentEvent whose code and payload depend on the stored
 * "isPass" preference.
 */
package me.zalverel.module.news.top.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.NoClickGridView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewsTopListAdapter extends BaseAdapter{

    /**
     * getViewTypeCount returns 2, so these ids must stay within 0..1 for the ListView to recycle
     * rows by type.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    private Context mContext;
    private List<NewsDataInfoDB> datas;
    private LayoutInflater inflater;
    /**
     * Time in milliseconds of the last accepted tap. -1 means no tap yet, so the first tap always
     * passes the throttle in openNewsInformaDetail.
     */
    private long itemClickTime =-1;

    public NewsTopListAdapter(Context mContext, List<NewsDataInfoDB> datas) {
        this.mContext = mContext;
        // The list is kept by reference, so setDatas and addDatas change the caller's list too.
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }
    /**
     * The incoming items are copied before clear(). If a caller passes the adapter's own list,
     * clearing first would empty it before addAll reads it. A null argument clears the rows, and
     * with no list yet the argument is adopted as is.
     */
    public void setDatas(List<NewsDataInfoDB> data) {
        if (this.datas != null) {
            if (data != null) {
                List<NewsDataInfoDB> mDatas = new ArrayList<>();
                mDatas.addAll(data);
                this.datas.clear();
                this.datas.addAll(mDatas);
            } else this.datas.clear();
        } else this.datas = data;
        this.notifyDataSetChanged();
    }
    /**
     * A null argument is ignored and nothing is redrawn. Otherwise a copy is appended, or becomes
     * the list if there was none.
     */
    public void addDatas(List<NewsDataInfoDB> data){
        if (data != null){
            List<NewsDataInfoDB> mdatas = new ArrayList<>();
            mdatas.addAll(data);
            if (this.datas != null){
                this.datas.addAll(mdatas);
            }else this.datas = mdatas;
            notifyDataSetChanged();
        }
    }
    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (datas==null && datas.size()>0) {
            return TYPE_1;
        }
        // An item with getImagesTotal 1 gets the image row. Items with 0, 2 or 3 images get the
        // grid row.
        if (1 == datas.get(position).getImagesTotal()) {
            return TYPE_1;
        }else{
            return TYPE_2;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        // The type is computed before the recycling branch. ListView only hands back a convertView
        // of the same type, so the tag cast below matches the holder class.
        int type = getItemViewType(position);
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.news_top_item_i,parent,false);
                    holder1 = new ViewHolder1();
                    holder1.imgTop = (ImageView) convertView.findViewById(R.id.img_top);
                    holder1.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder1.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publishTime);
                    holder1.tvViews = (TextView) convertView.findViewById(R.id.tv_views);
                    holder1.llTopi = (LinearLayout) convertView.findViewById(R.id.ll_top_i);
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.news_top_item_ii,parent,false);
                    holder2 = new ViewHolder2();
                    holder2.gvTop = (NoClickGridView) convertView.findViewById(R.id.gv_top);
                    holder2.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder2.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publishTime);
                    holder2.tvViews = (TextView) convertView.findViewById(R.id.tv_views);
                    holder2.llTopii = (LinearLayout) convertView.findViewById(R.id.ll_top_ii);
                    convertView.setTag(holder2);
                    break;
            }
        }else{
            switch (type) {
                case TYPE_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_1:
                // The listener is set again on every bind, because a recycled row still holds the
                // listener for its previous position.
                holder1.llTopi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsInformaDetail(datas.get(position));
                    }
                });
                if(mContext!=null){
                    // Only the first entry of getImages() is shown. ic_default is displayed both
                    // while loading and on failure.
                    Glide.with(mContext).load(datas.get(position).getImages().get(0).getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.drawable.ic_default) // 图片加载出来前，显示的图片
                            .error(R.drawable.ic_default) //  图片加载失败后，显示的图片
                            .into(new GlideDrawableImageViewTarget(holder1.imgTop));
                }
                holder1.tvTitle.setText(datas.get(position).getTitle());
                holder1.tvPublishTime.setText(datas.get(position).getPublishTime());
                // The view count is shown with the suffix "阅读".
                holder1.tvViews.setText(datas.get(position).getViews()+"阅读");
                break;
            case TYPE_2:
                holder2.llTopii.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsInformaDetail(datas.get(position));
                    }
                });
                holder2.tvTitle.setText(datas.get(position).getTitle());
                holder2.tvPublishTime.setText(datas.get(position).getPublishTime());
                holder2.tvViews.setText(datas.get(position).getViews()+"阅读");

                // A new grid adapter is built on every bind over this item's image list.
                NewsTopGridViewAdapter adapter = new NewsTopGridViewAdapter(mContext,datas.get(position).getImages());
                holder2.gvTop.setAdapter(adapter);
                break;
        }

        return convertView;
    }
    public void openNewsInformaDetail(NewsDataInfoDB bean){
        // Example: if the last accepted tap was at 5000 ms, a tap at 5800 is ignored because 6000
        // >= 5800. A tap at 6001 passes and becomes the new mark.
        if (itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()){
            return;
        }else{
            itemClickTime = System.currentTimeMillis();
        }
        try {
            // When isPass is true, a JSON string with the detail location (carrying the article
            // id), title and share fields is posted with code 3. Otherwise only the id is posted,
            // as a string, with code 22.
            boolean ispass = (boolean) SharedPreferencesHelper.getInstance().getData("isPass", false);
            if (ispass) {
                JSONObject json = new JSONObject();
                json.put("location", "/informaDetail?articleId=" + bean.getId());
                json.put("title", "资讯");
                json.put("style", "default");
                json.put("shareTitle",bean.getTitle());
                json.put("shareContent", HciApplication.getContext().getString(R.string.newsDetailsShareContent));
                EventBus.getDefault().post(new MessageFragmentEvent(3,json.toString()));
            } else {
                EventBus.getDefault().post(new MessageFragmentEvent(22,bean.getId()+""));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Holds the views of the single-image row layout, stored as the row's tag.
     */
    public class ViewHolder1 {
        //图片、标题、发表时间、阅读数
        ImageView imgTop;
        TextView tvTitle;
        TextView tvPublishTime;
        TextView tvViews;
        LinearLayout llTopi;
    }
    /**
     * Holds the views of the grid row layout, stored as the row's tag.
     */
    public class ViewHolder2 {
        NoClickGridView gvTop;
        TextView tvTitle;
        TextView tvPublishTime;
        TextView tvViews;
        LinearLayout llTopii;
    }
}
