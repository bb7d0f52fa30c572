/*
 * Lists ranked users by nickname and gold beans, striping the rows and marking the top three with
 * medal images instead of numbers. The data list is held by reference, so the owner edits it and
 * calls notifyDataSetChanged. getCount and getView share one empty test, so a null or empty list
 * gives exactly one row, a cached placeholder. Ranked rows and the placeholder carry different tag
 * types. getView uses those tags to refuse a recycled placeholder as a ranked row.
 */
package me.zalverel.module.guess.soccer.topspot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.TopSpotBeansResp;
import me.zalverel.hci.R;

/**
 * Ranking list adapter showing nickname and gold beans. A null or empty list still yields one
 * placeholder row.
 */
public class TopSpotBeansAdapter extends BaseAdapter {

    private List<TopSpotBeansResp.DataBean.RanklistBean> mDatas;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * These are resource ids, or -1; initNoDataView applies them each time it returns the
     * placeholder.
     */
    private int noDataStr;
    private int noDataImg;
    /**
     * The single placeholder view is inflated once and reused for every empty state.
     */
    private View noDataView;

    /**
     * A value of -1 for noDataStr or noDataImg keeps the placeholder layout's defaults.
     */
    public TopSpotBeansAdapter(Context context, List<TopSpotBeansResp.DataBean.RanklistBean> datas, int noDataStr, int noDataImg) {
        this.mContext = context;
        this.mDatas = datas;
        this.noDataStr = noDataStr;
        this.noDataImg = noDataImg;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list reports one row so the placeholder can be drawn. getView checks the same
        // condition.
        if (mDatas == null || mDatas.size() == 0) {
            return 1;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (mDatas == null) {
            return null;
        } else {
            return mDatas.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        // The empty test mirrors getCount, so the only row returned is the placeholder.
        if (mDatas == null || mDatas.size() == 0) {
            return initNoDataView(viewGroup);
        }

        ViewHolder holder;
        // A recycled placeholder carries a NoDataHolder tag and cannot be cast to ViewHolder. It
        // is discarded so a ranked row is inflated instead.
        if (convertView != null && !(convertView.getTag() instanceof ViewHolder)) {
            convertView = null;
        }
        if (convertView == null) {
            // The new row's views are looked up once and kept in its tag.
            convertView = inflater.inflate(R.layout.top_spot_three_item, viewGroup, false);
            holder = new ViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        updateHolder(holder, index);
        return convertView;
    }

    private void updateHolder(ViewHolder holder, int index) {
        // The row position is also the bean's index in the list, so row 0 is the first rank.
        TopSpotBeansResp.DataBean.RanklistBean bean = mDatas.get(index);
        // Even positions get the tinted background and odd ones white, giving alternating stripes.
        if (index % 2 == 0) {
            // For example, index 0 gets color_F1F6F9, index 1 gets white, and index 2 is tinted
            // again.
            holder.llTop.setBackgroundColor(mContext.getResources().getColor(R.color.color_F1F6F9));
        } else {
            holder.llTop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // Each branch sets the visibility of both the image and the text, because a recycled row
        // may still show another rank's medal or number.
        if (index == 0) {
            holder.imgTop.setImageResource(R.drawable.ico_main_one);
            holder.imgTop.setVisibility(View.VISIBLE);
            holder.tvTop.setVisibility(View.GONE);
        } else if (index == 1) {
            holder.tvTop.setVisibility(View.GONE);
            holder.imgTop.setImageResource(R.drawable.ico_main_two);
            holder.imgTop.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            holder.tvTop.setVisibility(View.GONE);
            holder.imgTop.setImageResource(R.drawable.ico_main_three);
            holder.imgTop.setVisibility(View.VISIBLE);
        } else {
            // From the fourth row on, the rank is one-based text: index 5 shows "6".
            holder.tvTop.setVisibility(View.VISIBLE);
            holder.tvTop.setText(index + 1 + "");
            holder.imgTop.setVisibility(View.GONE);
        }
        holder.tvNickname.setText(bean.getNickname());
        holder.tvGoldBeans.setText(bean.getGold_beans());
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.imgTop = (ImageView) view.findViewById(R.id.img_top);
        holder.tvTop = (TextView) view.findViewById(R.id.tv_top);
        holder.tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        holder.tvGoldBeans = (TextView) view.findViewById(R.id.tv_gold_beans);
        holder.llTop =  view.findViewById(R.id.ll_top);
    }


    /**
     * Caches the views of one ranked row so a recycled row skips the findViewById calls.
     */
    class ViewHolder {
        private ImageView imgTop;
        private TextView tvTop;
        private TextView tvNickname;
        private TextView tvGoldBeans;
        private View llTop;
    }

    private View initNoDataView(ViewGroup viewGroup) {
        NoDataHolder holder;
        // Built on first use, then the same placeholder view is returned every time.
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, viewGroup, false);
            holder = new NoDataHolder();
            holder.textNoData = (TextView) noDataView.findViewById(R.id.textNoData);
            holder.imgNoData = (ImageView) noDataView.findViewById(R.id.imgNoData);
            noDataView.setTag(holder);
        } else {
            holder = (NoDataHolder) noDataView.getTag();
        }
        // -1 skips the override and leaves the layout's own text or image.
        if (noDataStr != -1) {
            // noDataStr is used as a string resource id here, so any value other than -1 must be a
            // valid id.
            holder.textNoData.setText(noDataStr);
        }
        if (noDataImg != -1) {
            holder.imgNoData.setImageResource(noDataImg);
        }
        return noDataView;
    }

    /**
     * This tag type tells the placeholder apart from ranked rows, which tag themselves with
     * ViewHolder.
     */
    class NoDataHolder {
        private TextView textNoData;
        private ImageView imgNoData;
    }

}
