/*
 * Backs the earnings-rate ranking list. Each data row shows a rank marker, an avatar, a name and
 * an earnings rate, and tapping a row posts an EventBus event with that expert's id. The row count
 * and the view chosen follow the same three cases: a placeholder for a null or empty list, a
 * footer after the data while isExistMore is set, and one row per item otherwise. setExistMore
 * only stores the flag, so the caller must call notifyDataSetChanged afterwards, as
 * ProfitTopExpertFragment does.
 */
package me.zalverel.module.news.expert.list.profitTop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.ProfitTopResp;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

import org.greenrobot.eventbus.EventBus;

public class ProfitTopAdapter extends BaseAdapter {

    /**
     * The same list instance the fragment fills, so new rows show after notifyDataSetChanged.
     */
    private List<ProfitTopResp.DataBean> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    private View viewNoData;
    /**
     * Custom placeholder text and image ids; -1 leaves the layout's own content.
     */
    private int noDataStrId;
    private int noDataImgId;
    /**
     * Starts true, so a non-empty list shows the footer row until the fragment clears the flag.
     */
    private boolean isExistMore = true;
    private View viewNoMoreData;
    /**
     * Makes only the first empty render return the placeholder hidden.
     */
    private boolean isFirst = true;

    public ProfitTopAdapter(List<ProfitTopResp.DataBean> mDatas, Context mContext, int noDataStrId, int noDataImgId) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.noDataStrId = noDataStrId;
        this.noDataImgId = noDataImgId;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 是否在列表末尾显示“没有更多数据”项
     *
     * @param isExistMore true：显示 false：不显示
     */
    public void setExistMore(boolean isExistMore) {
        // Only stores the flag; getCount picks it up on the next redraw.
        this.isExistMore = isExistMore;
    }

    @Override
    public int getCount() {
        // With 15 items and the flag set this reports 16 rows, and position 15 is the footer.
        if (mDatas == null || mDatas.size() == 0) {
            return 1;
        } else if (isExistMore) {
            return mDatas.size() + 1;
        } else {
            return mDatas.size();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // These checks must follow getCount in the same order, or a position would point at a view
        // the count did not include.
        if (mDatas == null || mDatas.size() == 0) {
            return initViewNoData();
        } else if (isExistMore && position == getCount() - 1) {
            return initViewNoMoreData();
        } else {
            //复用和缓存机制的实现
            ViewHolder holder;
            // The placeholder and footer carry other holder tags, so when they are recycled here a
            // fresh row is inflated instead.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                holder = new ViewHolder();
                //关联视图
                convertView = inflater.inflate(R.layout.profit_top_item, null);
                initViewHolder(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //更新显示数据
            updateViewData(position, holder);
            // Rebound on every call because a recycled row may still hold a listener for another
            // expert.
            setOnclick(position, holder);
            return convertView;
        }
    }

    private void setOnclick(int position, ViewHolder holder) {
        // Captured now so the click reports the expert bound to this row.
        final ProfitTopResp.DataBean dataBean = mDatas.get(position);
        holder.profitTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends code 56 and the expert id on the default EventBus.
                EventBus.getDefault().post(new MessageFragmentEvent(56, dataBean.getExpertId()));
            }
        });
    }

    /**
     * 更新显示数据的位置。
     *
     * @param position 对应的position
     * @param holder   viewHolder  用于缓存视图
     */
    private void updateViewData(int position, ViewHolder holder) {
        // Ranks 1 to 3 use drawables and later ranks use a one-based number, so position 4 shows
        // 5. Both visibilities are set in every branch because recycled rows keep their last
        // state.
        if (position == 0) {
            holder.imgTop.setImageResource(R.drawable.ico_main_one);
            holder.imgTop.setVisibility(View.VISIBLE);
            holder.tvTop.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.imgTop.setImageResource(R.drawable.ico_main_two);
            holder.imgTop.setVisibility(View.VISIBLE);
            holder.tvTop.setVisibility(View.GONE);
        } else if (position == 2) {
            holder.imgTop.setImageResource(R.drawable.ico_main_three);
            holder.imgTop.setVisibility(View.VISIBLE);
            holder.tvTop.setVisibility(View.GONE);
        } else {
            // 第四名起显示数字名次
            holder.tvTop.setText((position + 1) + "");
            holder.tvTop.setVisibility(View.VISIBLE);
            holder.imgTop.setVisibility(View.GONE);
        }
        ProfitTopResp.DataBean dataBean = mDatas.get(position);
        //GlideLoadUtils工具类加载圆形图片
        GlideLoadUtils glideLoadUtils = GlideLoadUtils.getInstance();
        glideLoadUtils.glideLoad(mContext, dataBean.getThumbnail(), holder.imgThumbnail);
        holder.tvName.setText(dataBean.getName());
        holder.tvEarningsRate.setText(dataBean.getEarningsRate());
    }

    /**
     * Caches a data row's child views so lookups happen once per inflation.
     */
    class ViewHolder {
        private ImageView imgTop;
        private CircleImageView imgThumbnail;
        private TextView tvName;
        private TextView tvEarningsRate;
        private TextView tvTop;
        private View profitTop;
    }

    class ViewNoDataHolder {
        private ImageView imgNoData;
        private TextView textNoData;
    }

    class ViewNoMoreHolder {
        private TextView textDataMore;
    }

    /**
     * 关联视图  缓存ViewHolder
     *
     * @param holder 缓存ViewHolder
     * @param view   视图
     */
    private void initViewHolder(ViewHolder holder, View view) {
        holder.imgTop = (ImageView) view.findViewById(R.id.img_top);
        holder.imgThumbnail = (CircleImageView) view.findViewById(R.id.img_thumbnail);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvEarningsRate = (TextView) view.findViewById(R.id.tv_earningsRate);
        holder.tvTop = (TextView) view.findViewById(R.id.tv_top);
        // The tap target that setOnclick wires to the event.
        holder.profitTop = view.findViewById(R.id.profitTop);
    }

    /**
     * Built once; text and image are replaced only when their ids are not -1.
     */
    private View initViewNoData() {
        if (viewNoData == null) {
            viewNoData = inflater.inflate(R.layout.list_no_data_item, null);
            ViewNoDataHolder holder = new ViewNoDataHolder();
            holder.imgNoData = (ImageView) viewNoData.findViewById(R.id.imgNoData);
            holder.textNoData = (TextView) viewNoData.findViewById(R.id.textNoData);

            if (noDataStrId != -1) {
                holder.textNoData.setText(noDataStrId);
            }
            if (noDataImgId != -1) {
                holder.imgNoData.setImageResource(noDataImgId);
            }
            viewNoData.setTag(holder);
        }
        // The first empty render hides the view, and later ones make it visible again.
        if (isFirst) {
            isFirst = false;
            viewNoData.setVisibility(View.GONE);
        } else {
            if (viewNoData.getVisibility() != View.VISIBLE) {
                viewNoData.setVisibility(View.VISIBLE);
            }
        }
        return viewNoData;
    }

    /**
     * Footer row, built once and reused for the last position while isExistMore is set.
     */
    private View initViewNoMoreData() {
        if (viewNoMoreData == null) {
            viewNoMoreData = inflater.inflate(R.layout.list_no_more_data_item, null);
            ViewNoMoreHolder holder = new ViewNoMoreHolder();
            holder.textDataMore = (TextView) viewNoMoreData.findViewById(R.id.textDataMore);
            viewNoMoreData.setTag(holder);
        }
        return viewNoMoreData;
    }
}
