/*
 * Builds the rows of a profit ranking ListView from a ranklist. Each row is striped by position,
 * marks the first three ranks with medal images and later ranks with numbers, and shows nickname,
 * total gold beans, total winnings and a return percentage. The emptiness test shared by getCount
 * and getView makes a null or empty list show one cached placeholder view. Recycled views are
 * checked by tag type before reuse, because rows hold a ViewHolder and the placeholder holds a
 * NoDataHolder.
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

import me.zalverel.bean.resp.TopSpotProfitResp;
import me.zalverel.hci.R;

/**
 * Ranking list adapter. A null or empty list still yields one row: a placeholder built from the
 * no-data layout.
 */
public class TopSpotProfitAdapter extends BaseAdapter {

    /**
     * The caller's list object, stored without copying. Null is allowed, and getCount and getView
     * treat it like an empty list.
     */
    private List<TopSpotProfitResp.DataBean.RanklistBean> mDatas;
    private LayoutInflater inflater;
    private Context mContext;
    private int noDataStr;
    private int noDataImg;
    /**
     * A lazily created placeholder shared by every empty-state getView call. Its NoDataHolder tag
     * is read back on later calls.
     */
    private View noDataView;

    /**
     * Pass -1 for noDataStr or noDataImg to keep the placeholder layout's own text or image.
     */
    public TopSpotProfitAdapter(Context context, List<TopSpotProfitResp.DataBean.RanklistBean> datas, int noDataStr, int noDataImg) {
        this.mContext = context;
        this.mDatas = datas;
        this.noDataStr = noDataStr;
        this.noDataImg = noDataImg;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reporting 1 for an empty list keeps the placeholder row visible. getView must test the
        // same condition.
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
        // Row ids are just positions, and hasStableIds keeps the BaseAdapter default of false.
        return i;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        // This matches the empty test in getCount, so the single row is the placeholder and never
        // a ranked entry.
        if (mDatas == null || mDatas.size() == 0) {
            return initNoDataView(viewGroup);
        }

        ViewHolder holder;
        // A recycled view may be the placeholder, which is tagged with a NoDataHolder. Casting
        // that tag to ViewHolder would fail, so the view is dropped and a fresh row is inflated.
        if (convertView != null && !(convertView.getTag() instanceof ViewHolder)) {
            convertView = null;
        }
        if (convertView == null) {
            // The top_spot_one_item layout must contain all six ids that initHolder looks up.
            convertView = inflater.inflate(R.layout.top_spot_one_item, viewGroup, false);
            holder = new ViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding happens after the tag is set, for both new and reused rows, so each call redraws
        // the row for index.
        updateHolder(holder, index);

        return convertView;
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.imgTop = (ImageView) view.findViewById(R.id.img_top);
        holder.tvTop = (TextView) view.findViewById(R.id.tv_top);
        holder.tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        holder.tvTotalGoldBeans = (TextView) view.findViewById(R.id.tv_total_gold_beans);
        holder.tvTotalWinGoldBeans = (TextView) view.findViewById(R.id.tv_total_win_gold_beans);
        holder.tvReturnPar = (TextView) view.findViewById(R.id.tv_return_par);
        // Kept as a plain View because only its background colour is ever changed.
        holder.llTop =  view.findViewById(R.id.ll_top);
    }

    private void updateHolder(ViewHolder holder, int index) {
        // getView has already ruled out an empty list, so index is below mDatas.size().
        TopSpotProfitResp.DataBean.RanklistBean bean = mDatas.get(index);
        // Stripes alternate by position. Even rows, starting with the first, take the tinted
        // color.
        if (index % 2 == 0) {
            // For example, the fourth row (index 3) is white and the fifth row (index 4) is
            // tinted.
            holder.llTop.setBackgroundColor(mContext.getResources().getColor(R.color.color_F1F6F9));
        } else {
            holder.llTop.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // Rows are recycled, so every branch sets the visibility of both the image and the text.
        // Skipping one would carry a medal or number over from another rank.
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
            // Past the top three, the rank is shown as one-based text: index 3 shows "4".
            holder.tvTop.setVisibility(View.VISIBLE);
            holder.tvTop.setText(index + 1 + "");
            holder.imgTop.setVisibility(View.GONE);
        }

        // All four texts are rewritten on every bind, so no value from a recycled row's earlier
        // entry remains.
        holder.tvNickname.setText(bean.getNickname());
        holder.tvTotalGoldBeans.setText(bean.getTotal_gold_beans());
        holder.tvTotalWinGoldBeans.setText(bean.getTotal_win_gold_beans());
        // The return value is shown with a percent sign appended.
        holder.tvReturnPar.setText(bean.getReturn_par() + "%");

    }

    /**
     * Holds the child views of one ranked row, found once when the row is inflated.
     */
    class ViewHolder {
        private ImageView imgTop;
        private TextView tvTop;
        private TextView tvNickname;
        private TextView tvTotalGoldBeans;
        private TextView tvTotalWinGoldBeans;
        private TextView tvReturnPar;
        private View llTop;
    }

    private View initNoDataView(ViewGroup viewGroup) {
        NoDataHolder holder;
        // The placeholder is inflated once and reused for the adapter's lifetime.
        if (noDataView == null) {
            // Inflated against the list's parent but not attached, because the ListView adds the
            // returned view itself.
            noDataView = inflater.inflate(R.layout.list_no_data_item, viewGroup, false);
            holder = new NoDataHolder();
            holder.textNoData = (TextView) noDataView.findViewById(R.id.textNoData);
            holder.imgNoData = (ImageView) noDataView.findViewById(R.id.imgNoData);
            noDataView.setTag(holder);
        } else {
            holder = (NoDataHolder) noDataView.getTag();
        }
        // -1 means no override, so the layout's default text or image stays.
        if (noDataStr != -1) {
            holder.textNoData.setText(noDataStr);
        }
        if (noDataImg != -1) {
            holder.imgNoData.setImageResource(noDataImg);
        }
        return noDataView;
    }

    /**
     * The placeholder's tag type. getView treats any tag that is not a ViewHolder as a view it
     * cannot rebind.
     */
    class NoDataHolder {
        private TextView textNoData;
        private ImageView imgNoData;
    }

}
