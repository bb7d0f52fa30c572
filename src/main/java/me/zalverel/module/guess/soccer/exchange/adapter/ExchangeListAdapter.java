/*
 * Feeds a ListView of exchangeable goods from a list of DataBean items. When that list is null or
 * empty it shows a single placeholder row, and it can add an end-of-list footer row. getCount
 * decides how many rows exist, and getView picks, in this order, the placeholder, the footer or a
 * goods row, so the two methods must agree on the extra row. Goods rows are recycled through a
 * ViewHolder kept in the view tag, filled by updateHolder and given a fresh click listener by
 * setOnclick, which opens ExchangeDetailActivity with the item's id. The placeholder and footer
 * views are each inflated once and then reused.
 */
package me.zalverel.module.guess.soccer.exchange.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.DataBean;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.exchange.ExchangeDetailActivity;
import me.zalverel.utils.GlideLoadUtils;

public class ExchangeListAdapter extends BaseAdapter {

    /**
     * Stored as passed in, not copied, so a caller that changes this list must call
     * notifyDataSetChanged for the rows to follow.
     */
    private List<DataBean> mDatas;
    /**
     * When true, one extra footer row is counted after the last goods row.
     */
    private boolean isExistMore = false;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * String and drawable resource ids for the placeholder row; -1 means keep whatever the layout
     * already shows.
     */
    private int noDataStr;
    private int noDataImg;
    /**
     * Cached placeholder and footer views, each inflated on first use and returned again on later
     * calls.
     */
    private View noDataView;
    private View noMoreDataView;

    public ExchangeListAdapter(Context context, List<DataBean> datas, int noDataStr, int noDataImg) {
        this.mContext = context;
        this.mDatas = datas;
        this.noDataStr = noDataStr;
        this.noDataImg = noDataImg;
        inflater = LayoutInflater.from(mContext);
    }

    public void setExistMore(boolean existMore) {
        isExistMore = existMore;
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row, so the placeholder can be drawn.
        if (mDatas == null || mDatas.size() == 0) {
            return 1;
        }

        // Example: 3 items with the footer on gives 4 rows, and the footer sits at position 3.
        if (isExistMore == true) {
            return mDatas.size() + 1;
        }

        return mDatas.size();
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
        // The empty check must come first, because then getCount is 1 and position 0 would
        // otherwise be taken for a goods row.
        if (mDatas == null || mDatas.size() == 0) {
            return initNoDataView(parent);
        }

        // Only the last position becomes the footer, and only while isExistMore is set.
        if (isExistMore && getCount() - 1 == position) {
            return initNoMoreDataView(parent);
        }

        ViewHolder holder = null;
        View view = convertView;
        // A recycled view may be the placeholder, which is tagged with a NoDataHolder, or the
        // footer, which has no tag; either one is dropped here so the cast below only ever sees a
        // ViewHolder.
        if (view != null && !(view.getTag() instanceof ViewHolder)) {
            view = null;
        }

        if (view == null) {
            view = inflater.inflate(R.layout.exchange_item, parent, false);
            holder = new ViewHolder();
            initHolder(holder,view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Text, image and listener are all set again on every bind, so a recycled row never keeps
        // the previous item's content or click target.
        updateHolder(holder,position);
        setOnclick(holder,position);

        return view;
    }

    /**
     * The listener captures the item for this position at bind time and starts the detail screen
     * with its id under the "id" extra.
     */
    private void setOnclick(ViewHolder holder, final int position) {
        final DataBean dataBean = mDatas.get(position);
        holder.llExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExchangeDetailActivity.class);
                intent.putExtra("id",dataBean.getId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Loads the image through GlideLoadUtils, shows the gold bean price as plain text and formats
     * the stock count through the goodsStoreCount string.
     */
    private void updateHolder(ViewHolder holder, int position) {
        DataBean dataBean = mDatas.get(position);
        GlideLoadUtils.getInstance().glideLoad(mContext,dataBean.getOriginalImg(),holder.imgOriginalImg);
        holder.tvGoodsName.setText(dataBean.getGoodsName());
        holder.tvMarketPriceStr.setText(String.valueOf(dataBean.getGoldBeansPrice()));
        holder.tvStoreCount.setText(mContext.getString(R.string.goodsStoreCount,dataBean.getStoreCount()));
        // A stock count of zero or below picks the exhausted label and inactive background; any
        // positive count picks the active pair. Example: 0 gives the inactive shape, 5 gives the
        // active one. Both branches set both values, so recycled rows never mix the two states.
        if (Integer.valueOf(dataBean.getStoreCount()) <= 0){
            holder.tvExchange.setText("抽完了");
            holder.tvExchange.setBackgroundResource(R.drawable.tv_exchange_not_use_shape);
        } else {
            holder.tvExchange.setText("参与抽奖");
            holder.tvExchange.setBackgroundResource(R.drawable.tv_exchange_use_shape);
        }
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.imgOriginalImg = (ImageView) view.findViewById(R.id.img_originalImg);
        holder.tvGoodsName = (TextView) view.findViewById(R.id.tv_goodsName);
        holder.tvMarketPriceStr = (TextView) view.findViewById(R.id.tv_marketPriceStr);
        holder.tvExchange = (TextView) view.findViewById(R.id.tv_exchange);
        holder.tvStoreCount = (TextView) view.findViewById(R.id.tv_storeCount);
        holder.llExchange = view.findViewById(R.id.ll_exchange);
    }

    /**
     * Caches the child views of one goods row so findViewById runs only when the row is first
     * inflated.
     */
    class ViewHolder {
        private ImageView imgOriginalImg;
        private TextView tvGoodsName;
        private TextView tvStoreCount;
        private TextView tvMarketPriceStr;
        private TextView tvExchange;
        private View llExchange;
    }

    /**
     * The footer has no per-item content, so a single shared instance is enough.
     */
    private View initNoMoreDataView(ViewGroup parent) {
        if (noMoreDataView == null) {
            noMoreDataView = inflater.inflate(R.layout.list_no_more_data_item, parent, false);
        }
        return noMoreDataView;
    }

    /**
     * The holder lives in the placeholder view's tag, so its child views are looked up only once.
     */
    private View initNoDataView(ViewGroup parent) {
        NoDataHolder holder;
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            holder = new NoDataHolder();
            holder.imgNoData = (ImageView) noDataView.findViewById(R.id.imgNoData);
            holder.textNoData = (TextView) noDataView.findViewById(R.id.textNoData);

            noDataView.setTag(holder);
        } else {
            holder = (NoDataHolder) noDataView.getTag();
        }
        // Text and image are applied on every call, but only when a real resource id was given.
        if (noDataStr != -1) {
            holder.textNoData.setText(noDataStr);
        }
        if (noDataImg != -1) {
            holder.imgNoData.setImageResource(noDataImg);
        }

        return noDataView;
    }

    class NoDataHolder {
        private ImageView imgNoData;
        private TextView textNoData;
    }
}
