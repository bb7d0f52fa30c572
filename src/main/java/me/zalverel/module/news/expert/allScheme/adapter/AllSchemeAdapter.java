/*
 * Feeds a list widget with scheme rows built from ExpertAllSchemeResp.DataBean items, switching
 * between three kinds of view. When the list is null or empty, getCount reports one row and
 * getView returns a single shared placeholder. Otherwise each position gets a recycled row, filled
 * by updateViewHolder and wired by setOnclick. After setNoMoreData(true), getCount adds one extra
 * row and getView fills that last slot with a cached footer view. The list reference passed in is
 * kept, not copied, so a caller changes it in place and then refreshes the list so getCount and
 * getView see the new contents.
 */
package me.zalverel.module.news.expert.allScheme.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.bean.expert.ExpertAllSchemeResp;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

/**
 * 全部方案的适配器
 */

public class AllSchemeAdapter extends BaseAdapter {

    /**
     * Serves as the Context for inflation, image loading and starting detail screens.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private List<ExpertAllSchemeResp.DataBean> mData;
    /**
     * Time in milliseconds of the last accepted row click. The starting value of -1 fails the
     * greater-than-zero test in setOnclick, so the first click is never dropped.
     */
    private long itemClickTime = -1l;
    /**
     * String and drawable resource ids for the empty placeholder; -1 leaves the layout's own text
     * or image in place.
     */
    private int noDataStr;
    private int noDataImg;

    /**
     * Each of the two placeholder views is inflated at most once and returned again on later
     * calls.
     */
    private View noDataView;
    private View NoMoreView;
    /**
     * When true, one footer row is counted after the data rows.
     */
    private boolean noMoreData = false;

    public AllSchemeAdapter(Activity activity, List<ExpertAllSchemeResp.DataBean> mdata, int noDataStr,
                            int noDataImg) {
        this.activity = activity;
        this.mData = mdata;
        this.noDataStr = noDataStr;
        this.noDataImg = noDataImg;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Only affects the row count and the footer; the list shows the change after it is refreshed.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public int getCount() {
        // Example: with 5 items the count is 5, or 6 when noMoreData is true, the sixth row being
        // the footer. Null or empty data gives 1 for the placeholder whatever the flag is.
        return mData == null ? 1 : mData.size() == 0 ? 1 : (noMoreData == true ? mData.size() + 1 : mData.size());
    }

    @Override
    public Object getItem(int position) {
        // With null data the position itself is returned, matching the single placeholder row.
        return mData == null ? position : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Checked first so the placeholder is returned before any list access; in this case the
        // footer never appears, because getCount returned 1.
        if (mData == null || mData.size() == 0) {
            return initNoDataHolder(parent);
        }
        // The footer sits at the position just past the data rows, so mData.get is never called
        // with that index.
        if (noMoreData == true && position == getCount() - 1) {
            return initNoMoreView(parent);
        }
        final ViewHolder holder;
        // The tag check stops a recycled placeholder or footer view, whose tag is not a
        // ViewHolder, from being reused as a data row.
        if (null == convertView || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.all_scheme_item, parent, false);
            holder = new ViewHolder();
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call because a recycled row still shows the text of the position
        // it held before.
        updateViewHolder(holder, position);
        // The listener is replaced on each bind so that it captures the bean for the current
        // position.
        setOnclick(holder, position);
        return convertView;
    }

    private void setOnclick(final ViewHolder holder, int position) {
        final ExpertAllSchemeResp.DataBean dataBean = mData.get(position);
        holder.llExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops a click that comes within 1000 ms of the last accepted one: with the last
                // at 10000, a click at 10800 is ignored and one at 11001 is taken. The field is
                // shared by all rows, so the window covers clicks on any row.
                if (itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()) {
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                // The stored "isPass" flag, false when absent, picks the route: true opens the
                // plan detail path with articleId and expertId through PageUtil.openXPop; false
                // starts ExpertSchemeDetailActivity with only the articleId extra.
                if ((Boolean) SharedPreferencesHelper.getInstance().getData("isPass", false)) {
                    PageUtil.openXPop(activity, 0, "/plandetail?articleId=" +
                                    dataBean.getArticleId() + "&expertId="
                                    + dataBean.getExpertId(),
                            R.string.title_expertPlanDetails, false);
                } else {
                    Intent intent = new Intent(activity, ExpertSchemeDetailActivity.class);
                    intent.putExtra("articleId", dataBean.getArticleId());
                    activity.startActivity(intent);
                }
            }
        });
    }

    private void updateViewHolder(ViewHolder holder, int position) {
        ExpertAllSchemeResp.DataBean dataBean = mData.get(position);
        GlideLoadUtils.getInstance().glideLoad(activity, dataBean.getThumbnail(), holder.imgThumbnail);
        holder.tvName.setText(dataBean.getName());
        holder.tvProfession.setText(dataBean.getProfession());
        holder.tvHitDesc.setText(dataBean.getHitDesc());
        holder.tvHitTotalDec.setText(dataBean.getHitTotalDec());
        // Appending an empty string turns the number into text, so setText takes the CharSequence
        // overload instead of treating the value as a resource id.
        holder.tvHitRate.setText(dataBean.getHitRate() + "");
        holder.tvArticleTitle.setText(dataBean.getArticleTitle());
        holder.tvLeagueType.setText(dataBean.getLeagueType());
        holder.tvLeagueName.setText(dataBean.getLeagueName());
        holder.tvHomeTeam.setText(dataBean.getHomeTeam());
        holder.tvAwayTeam.setText(dataBean.getAwayTeam());
        holder.tvCompetitionTime.setText(dataBean.getCompetitionTime());
        holder.tvArticleUpdateTime.setText(dataBean.getArticleUpdateTime());
        holder.tvViews.setText(dataBean.getViews() + "阅读");
        holder.tvLevelDescrition.setText(dataBean.getLevelDescrition());

        // A price of 0 shows the free label and hides the level description; any other value shows
        // the amount followed by the diamond unit and shows the description. The diamond icon is
        // set GONE in both branches.
        int price = dataBean.getPrice();
        if (price == 0) {
            holder.tvPrice.setText("免费");
            holder.imgZhuanshi.setVisibility(View.GONE);
            holder.tvLevelDescrition.setVisibility(View.GONE);
        } else {
            holder.tvPrice.setText(price + "钻石");
            holder.imgZhuanshi.setVisibility(View.GONE);
            holder.tvLevelDescrition.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each child is looked up once per inflated row; getView then stores the holder as the view's
     * tag, so later binds skip findViewById.
     */
    private void initViewHolder(ViewHolder holder, View convertView) {
        holder.llExpert = convertView.findViewById(R.id.ll_expert);
        holder.imgThumbnail = convertView.findViewById(R.id.img_thumbnail);
        holder.tvName = convertView.findViewById(R.id.tv_name);
        holder.tvProfession = convertView.findViewById(R.id.tv_profession);
        holder.tvHitDesc = convertView.findViewById(R.id.tv_hitDesc);
        holder.tvHitTotalDec = convertView.findViewById(R.id.tv_hitTotalDec);
        holder.tvHitRate = convertView.findViewById(R.id.tv_hitRate);
        holder.tvArticleTitle = convertView.findViewById(R.id.tv_articleTitle);
        holder.tvLeagueType = convertView.findViewById(R.id.tv_leagueType);
        holder.tvLeagueName = convertView.findViewById(R.id.tv_leagueName);
        holder.tvHomeTeam = convertView.findViewById(R.id.tv_homeTeam);
        holder.tvAwayTeam = convertView.findViewById(R.id.tv_awayTeam);
        holder.tvCompetitionTime = convertView.findViewById(R.id.tv_competitionTime);
        holder.tvArticleUpdateTime = convertView.findViewById(R.id.tv_articleUpdateTime);
        holder.tvViews = convertView.findViewById(R.id.tv_views);
        holder.tvLevelDescrition = convertView.findViewById(R.id.tv_levelDescrition);
        holder.tvPrice = convertView.findViewById(R.id.tv_price);
        holder.imgZhuanshi = convertView.findViewById(R.id.img_zhuanshi);
    }

    /**
     * Holds the child views of one all_scheme_item row.
     */
    private class ViewHolder {
        private TextView tvName;
        private TextView tvProfession;
        private TextView tvHitDesc;
        private TextView tvHitTotalDec;
        private TextView tvHitRate;
        private TextView tvArticleTitle;
        private TextView tvLeagueType;
        private TextView tvLeagueName;
        private TextView tvHomeTeam;
        private TextView tvAwayTeam;
        private TextView tvCompetitionTime;
        private TextView tvArticleUpdateTime;
        private TextView tvViews;
        private TextView tvLevelDescrition;
        private TextView tvPrice;
        private ImageView imgZhuanshi;
        private CircleImageView imgThumbnail;
        private View llExpert;
    }

    /**
     * 没有更多数据时候的布局
     */
    private View initNoMoreView(ViewGroup parent) {
        // Inflated against parent with attachToRoot false, so it gets the list's layout params
        // without being added to the parent here.
        if (NoMoreView == null) {
            NoMoreView = inflater.inflate(R.layout.list_no_more_data_item, parent, false);
        }
        return NoMoreView;
    }

    /**
     * 没有数据时候的布局
     */
    private View initNoDataHolder(ViewGroup parent) {
        // The holder is set as the tag on first inflation and read back on later calls.
        NoDataHolder noDataHolder;
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            noDataHolder = new NoDataHolder();
            noDataHolder.tvNoData = noDataView.findViewById(R.id.textNoData);
            noDataHolder.imgNoData = noDataView.findViewById(R.id.imgNoData);
            noDataView.setTag(noDataHolder);
        } else {
            noDataHolder = (NoDataHolder) noDataView.getTag();
        }
        // Text and image are set again on every call, although both ids are fixed at construction.
        if (noDataStr != -1) {
            noDataHolder.tvNoData.setText(noDataStr);
        }
        if (noDataImg != -1) {
            noDataHolder.imgNoData.setImageResource(noDataImg);
        }
        return noDataView;
    }

    // 空白的 Holder
    private class NoDataHolder {
        private TextView tvNoData;// 内容
        private ImageView imgNoData;
    }
}
