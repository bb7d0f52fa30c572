/*
 * Binds a list of news items to list rows and picks one of two row layouts per item: a
 * single-image row when the item reports exactly one image, and a grid row otherwise. Each row's
 * child views are cached in a view holder stored as the row view's tag, so a recycled view is
 * reused only for rows of the same type. Tapping a row builds a JSON description of a detail page
 * and posts it on the EventBus as a MessageFragmentEvent; the event code depends on the version
 * given at construction. A one-second guard drops repeated taps.
 */
package me.zalverel.module.news.info.adapter;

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
import me.zalverel.module.news.top.adapter.NewsTopGridViewAdapter;
import me.zalverel.views.NoClickGridView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯列表的适配器
 *
 */
public class NewsInfoListAdapter extends BaseAdapter {

    /**
     * 1张图片
     */
    final int TYPE_1 = 0;

    /**
     * 多张图片
     */
    final int TYPE_2 = 1;

    /**
     * 容器
     */
    private Context mContext;

    /**
     * 数据
     */
    private List<NewsDataInfoDB> datas;

    /**
     * 界面类型
     */
    private int version;

    /**
     * 上次点击时间
     */
    private long itemClickTime = -1;

    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so when it is non-null, setDatas and addDatas later change
     * the caller's own list in place.
     */
    public NewsInfoListAdapter(Context mContext, List<NewsDataInfoDB> datas, int version) {
        this.mContext = mContext;
        this.datas = datas;
        this.version = version;
        inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<NewsDataInfoDB> datas) {
        if (this.datas != null) {
            if (datas != null) {
                // The incoming items are copied first because the caller may pass the very list
                // held here, and clearing it would then empty the source before it is re-added.
                List<NewsDataInfoDB> newsDataInfoDBList = new ArrayList<>();
                newsDataInfoDBList.addAll(datas);
                this.datas.clear();
                this.datas.addAll(newsDataInfoDBList);
            } else {
                this.datas.clear();
            }
        } else {
            // When no list is held yet, the argument is adopted as is, possibly null, which
            // getCount reports as zero rows.
            this.datas = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument changes nothing and triggers no refresh.
     */
    public void addDatas(List<NewsDataInfoDB> datas) {
        if (datas != null) {
            List<NewsDataInfoDB> newsDataInfoDBList = new ArrayList<>();
            newsDataInfoDBList.addAll(datas);
            if (this.datas != null) {
                this.datas.addAll(newsDataInfoDBList);
            } else {
                this.datas = newsDataInfoDBList;
            }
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
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two values getItemViewType can return, so that the list keeps a
        // separate recycle pool for each row layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (datas == null || datas.size() == 0) {
            return TYPE_1;
        }

        // Any count other than 1, including 0, selects the grid row; for example, imagesTotal 3
        // gives TYPE_2. A one-image row reads the first entry of getImages(), so such an item
        // needs a non-empty image list.
        if (1 == datas.get(position).getImagesTotal()) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;

        int type = getItemViewType(position);

        // Views are inflated against the parent for layout params but not attached, because the
        // list attaches the returned view itself.
        if (null == convertView) {
            inflater = LayoutInflater.from(mContext);
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.news_top_item_i, parent, false);
                    holder1 = new ViewHolder1();

                    holder1.imgTop = convertView.findViewById(R.id.img_top);
                    holder1.tvTitle = convertView.findViewById(R.id.tv_title);
                    holder1.tvPublishTime = convertView.findViewById(R.id.tv_publishTime);
                    holder1.tvViews = convertView.findViewById(R.id.tv_views);
                    holder1.llTopi = convertView.findViewById(R.id.ll_top_i);

                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.news_top_item_ii, parent, false);
                    holder2 = new ViewHolder2();
                    holder2.gvTop = convertView.findViewById(R.id.gv_top);
                    holder2.tvTitle = convertView.findViewById(R.id.tv_title);
                    holder2.tvPublishTime = convertView.findViewById(R.id.tv_publishTime);
                    holder2.tvViews = convertView.findViewById(R.id.tv_views);
                    holder2.llTopii = convertView.findViewById(R.id.ll_top_ii);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // A recycled view comes from the pool of the same type, so the tag cast matches the
            // holder created for that layout.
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
                // The listener is replaced on every bind because a recycled view may still carry
                // the listener of another position; the captured position makes it open this row's
                // item.
                holder1.llTopi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsInformaDetail(version, datas.get(position));
                    }
                });

                // The image is cached as source on disk, and ic_default is shown both while
                // loading and when the load fails.
                Glide.with(mContext).load(
                        datas.get(position).getImages().get(0).getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.ic_default)//占位图
                        .error(R.drawable.ic_default).into(new GlideDrawableImageViewTarget(holder1.imgTop));
                holder1.tvTitle.setText(datas.get(position).getTitle());
                holder1.tvPublishTime.setText(datas.get(position).getPublishTime());
                // The view count is shown with the 阅读 suffix, so 120 displays as 120阅读.
                holder1.tvViews.setText(datas.get(position).getViews() + "阅读");
                break;
            case TYPE_2:
                holder2.llTopii.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsInformaDetail(version, datas.get(position));
                    }
                });
                holder2.tvTitle.setText(datas.get(position).getTitle());
                holder2.tvPublishTime.setText(datas.get(position).getPublishTime());
                holder2.tvViews.setText(datas.get(position).getViews() + "阅读");

                // A fresh grid adapter is built on every bind from this item's images, so a
                // recycled grid row never shows the previous item's pictures.
                NewsTopGridViewAdapter adapter = new NewsTopGridViewAdapter(mContext,
                        datas.get(position).getImages());
                holder2.gvTop.setAdapter(adapter);
                break;
        }
        return convertView;
    }

    /**
     * 打开资讯详情
     *
     * @param newsDataInfoDB 资讯列表实体类
     */
    public void openNewsInformaDetail(int version, NewsDataInfoDB newsDataInfoDB) {

        // itemClickTime starts at -1, so the first tap always passes. If the last tap was at 5000
        // ms, a tap at 5800 gives 6000 >= 5800 and is dropped, while a tap at 6001 goes through.
        if (itemClickTime > 0 && (itemClickTime + 1000 >= System.currentTimeMillis())) {
            //点击间隔时间小于1000毫秒，则直接返回
            return;
        }
        // The time is stored before the JSON is built, so even a failed build blocks taps for the
        // next second.
        itemClickTime = System.currentTimeMillis();
        try {
            JSONObject params = new JSONObject();
            // The detail page is addressed by a path with the article id as a query parameter, for
            // example /informaDetail?articleId=42.
            params.put("location", "/informaDetail" + "?articleId=" + newsDataInfoDB.getId());
            params.put("title", "资讯");
            params.put("style", "default");
            params.put("shareTitle", newsDataInfoDB.getTitle());
            params.put("shareContent", HciApplication.getContext().getString(R.string.newsDetailsShareContent));

            // Version 0 posts event code 3, and any other version posts 27.
            if (version == 0) {
                EventBus.getDefault().post(new MessageFragmentEvent
                        (3, params.toString()));
            } else {
                EventBus.getDefault().post(new MessageFragmentEvent
                        (27, params.toString()));
            }
        } catch (JSONException jex) {
            // If the JSON cannot be built, the error is only printed and no event is posted.
            jex.printStackTrace();
        }
    }

    /**
     * Caches the child views of the single-image row layout.
     */
    public class ViewHolder1 {
        ImageView imgTop;
        TextView tvTitle;
        TextView tvPublishTime;
        TextView tvViews;
        LinearLayout llTopi;
    }

    /**
     * Caches the child views of the grid row layout.
     */
    public class ViewHolder2 {
        NoClickGridView gvTop;
        TextView tvTitle;
        TextView tvPublishTime;
        TextView tvViews;
        LinearLayout llTopii;
    }
}
