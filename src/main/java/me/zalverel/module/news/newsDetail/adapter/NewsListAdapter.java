/*
 * Feeds a ListView with news items and picks one of two row layouts per item: a large single-image
 * row when the item reports exactly one image, and otherwise a row with up to three thumbnails. On
 * refresh, setDatas replaces the backing list's contents, and on load-more, addDatas appends to
 * it; both copy the incoming list and then call notifyDataSetChanged. getView inflates a row or
 * reuses a recycled one, binds the text and Glide image loads, and attaches a click handler. That
 * handler passes through openNewsInformaDetail, which throttles taps and forwards the item id to
 * the registered NewsListItemListener.
 */
package me.zalverel.module.news.newsDetail.adapter;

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

import me.zalverel.bean.NewsDetailsInfo;
import me.zalverel.hci.R;

public class NewsListAdapter extends BaseAdapter{


    /**
     * item类型  0-一张图 1-多张图
     */
    final int TYPE_1 = 0;
    /**
     * Both type values must stay within 0..getViewTypeCount()-1, because ListView uses them to
     * choose a recycle pool; a third layout needs getViewTypeCount raised as well.
     */
    final int TYPE_2 = 1;

    private Context mContext;
    private LayoutInflater inflater;

    /**
     * The constructor keeps the caller's list reference, so while it is non-null, setDatas and
     * addDatas change that same list object in place.
     */
    private List<NewsDetailsInfo.NewsListBean> datas;

    /**
     * Time in milliseconds of the last accepted row click; -1 means none yet, so the first tap
     * always passes the throttle.
     */
    private long itemClickTime = -1;

    public NewsListAdapter(Context context, List<NewsDetailsInfo.NewsListBean> datas){
        this.mContext = context;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置数据(刷新)
     * @param datas
     */
    public void setDatas(List<NewsDetailsInfo.NewsListBean> datas){
        // An existing list is cleared and refilled rather than replaced, so any outside holder of
        // that list object sees the new content.
        if (this.datas != null) {
            if (datas != null){
                // Copying first matters when the caller passes the very list held here: clearing
                // it would otherwise empty the source before addAll reads it.
                List<NewsDetailsInfo.NewsListBean> list = new ArrayList<>();
                list.addAll(datas);
                this.datas.clear();
                this.datas.addAll(list);
            }else {
                // A null argument empties the held list instead of dropping it.
                this.datas.clear();
            }
        }else {
            // With no list held, the argument is adopted as is, even null, which getCount reports
            // as zero rows.
            this.datas = datas;
        }
        notifyDataSetChanged();
    }

    /**
     * 新增数据(加载更多)
     * @param list
     */
    public void addDatas(List<NewsDetailsInfo.NewsListBean> list){
        if (list != null) {
            // The items are copied into a fresh list, so when nothing is held yet, the adapter
            // owns that copy rather than the caller's list.
            List<NewsDetailsInfo.NewsListBean> list1 = new ArrayList<>();
            list1.addAll(list);
            if (datas != null) {
                datas.addAll(list1);
            }else {
                datas = list1;
            }
            // Only a non-null argument triggers a redraw; null is ignored entirely.
            notifyDataSetChanged();
        }
    }


    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here TYPE_1 and
        // TYPE_2.
        return 2;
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
        // The position serves as the id, so ids change whenever setDatas or addDatas shifts the
        // rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (datas == null && datas.size() > 0) {
            return TYPE_1;
        } else {
            //根据item类型显示不同的view
            switch (datas.get(position).getImagesTotal()) {
                case 1://一张图片
                    return TYPE_1;
                default://多张图片
                    return TYPE_2;
            }
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type is computed first because it decides both which layout to inflate and which
        // holder class a recycled view's tag is cast to.
        int type = getItemViewType(position);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;

        // A null convertView means no recycled row is available, so the layout is inflated, its
        // child views are looked up once and cached in a holder, and the holder is stored as the
        // view's tag.
        if (convertView == null){
            inflater = LayoutInflater.from(mContext);
            switch (type){
                case TYPE_1:

                    convertView = inflater.inflate(R.layout.news_top_item_i, parent, false);
                    holder1 = new ViewHolder1();
                    holder1.imgTop = (ImageView) convertView.findViewById(R.id.img_top);
                    holder1.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder1.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publishTime);
                    holder1.tvViews = (TextView) convertView.findViewById(R.id.tv_views);
                    holder1.llTopi = (LinearLayout) convertView.findViewById(R.id.ll_top_i);
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.news_top_item_iii, parent, false);
                    holder2 = new ViewHolder2();
                    holder2.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    holder2.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publishTime);
                    holder2.tvViews = (TextView) convertView.findViewById(R.id.tv_views);
                    holder2.llTopii = (LinearLayout) convertView.findViewById(R.id.ll_top_ii);
                    holder2.llImg = (LinearLayout) convertView.findViewById(R.id.llImg);
                    holder2.imgTopI = (ImageView) convertView.findViewById(R.id.img_topI);
                    holder2.imgTopII = (ImageView) convertView.findViewById(R.id.img_topII);
                    holder2.imgTopIII = (ImageView) convertView.findViewById(R.id.img_topIII);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // A recycled view comes from the pool of this position's type, so its tag casts to the
            // matching holder; afterwards only one of holder1 and holder2 is non-null.
            switch (type){
                case TYPE_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        switch (type){
            case TYPE_1:
                // The listener is set on every bind, not only at inflation, because a recycled row
                // must now open the item at this position rather than the one it showed before.
                holder1.llTopi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNewsInformaDetail(datas.get(position));
                    }
                });
                // Loads the item's first image with the source cached on disk, showing ic_default
                // while loading and on error.
                if(mContext != null) Glide.with(mContext).load(datas.get(position).getImages().get(0).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_default).error(R.drawable.
                        ic_default).into(new GlideDrawableImageViewTarget(holder1.imgTop));
                holder1.tvTitle.setText(datas.get(position).getTitle());
                holder1.tvPublishTime.setText(datas.get(position).getPublishTime());
                // The views value gets the suffix 阅读 appended, e.g. 120 becomes 120阅读.
                holder1.tvViews.setText(datas.get(position).getViews() + "阅读");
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
                holder2.tvViews.setText(datas.get(position).getViews() + "阅读");

                List<NewsDetailsInfo.NewsListBean.ImagesBean> images = datas.get(position).getImages();
                // Example: with two images, slots one and two get loads and slot three is cleared;
                // with a null or empty list, the whole image strip is hidden.
                if (images != null && images.size() != 0){

                    holder2.llImg.setVisibility(View.VISIBLE);

                    //设置图片
                    setImg(images.get(0).getImageUrl(), holder2.imgTopI);
                    // Unused slots are cleared rather than left alone, because a recycled row may
                    // still show, or still be loading, an image from the item it displayed
                    // earlier.
                    if(images.size() >= 3){
                        setImg(images.get(1).getImageUrl(), holder2.imgTopII);
                        setImg(images.get(2).getImageUrl(), holder2.imgTopIII);
                    }else if(images.size() == 2){
                        setImg(images.get(1).getImageUrl(), holder2.imgTopII);
                        clearImg(holder2.imgTopIII);
                    }else{
                        clearImg(holder2.imgTopII);
                        clearImg(holder2.imgTopIII);
                    }
                }else{
                    holder2.llImg.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * Same request as the single-image row: source cached on disk, ic_default as placeholder and
     * error image, loaded into the given view.
     */
    private void setImg(String imgPath, ImageView view){
        Glide.with(mContext).load(imgPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.ic_default).error(R.drawable.
                ic_default).into(new GlideDrawableImageViewTarget(view));
    }

    /**
     * Cancels any pending load into the slot and leaves it empty.
     */
    private void clearImg(ImageView view){
        Glide.clear(view);
        view.setImageDrawable(null);
    }

    /**
     * item点击事件
     * @param newsListBean
     */
    private void openNewsInformaDetail(NewsDetailsInfo.NewsListBean newsListBean){
        // A click within 1000 ms of the last accepted one is dropped; e.g. an accepted click at
        // t=5000 blocks every click up to and including t=6000.
        if (itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()){
            return;
        }
        itemClickTime = System.currentTimeMillis();
        // With no listener registered, the click still resets the throttle but goes nowhere.
        if (newsListItemListener != null) {
            newsListItemListener.onItemClick(newsListBean.getId());
        }

    }
    /**
     * Receives the id of the tapped item; it is registered through setNewsListItemListener and may
     * be left unset.
     */
    public interface NewsListItemListener{
        void onItemClick(String id);
    }

    NewsListItemListener newsListItemListener;

    public void setNewsListItemListener(NewsListItemListener newsListItemListener) {
        this.newsListItemListener = newsListItemListener;
    }

    /**
     * Views cached for the single-image layout, including the clickable row container.
     */
    public class ViewHolder1{
        private LinearLayout llTopi;
        private ImageView imgTop;
        private TextView tvTitle;
        private TextView tvPublishTime;
        private TextView tvViews;
    }

    /**
     * Views cached for the multi-image layout; llImg wraps the three thumbnail slots so they can
     * be hidden together.
     */
    public class ViewHolder2{
        private LinearLayout llTopii;
        private ImageView imgTopI;
        private TextView tvTitle;
        private TextView tvPublishTime;
        private TextView tvViews;
        private LinearLayout llImg;
        private ImageView imgTopII;
        private ImageView imgTopIII;
    }
}
