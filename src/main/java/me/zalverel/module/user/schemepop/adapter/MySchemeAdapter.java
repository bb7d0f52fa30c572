/*
 * Adapts a list of purchased schemes for a ListView. Each item row shows the article, league,
 * teams, score, times, price and view count, and tapping a row opens its detail page. getView
 * picks one of three row kinds in the same order as getCount: the cached no-data placeholder, the
 * cached footer, or a ViewHolder-backed item row. Whenever an item row is bound, its data is
 * filled in and a fresh click listener is attached, so a recycled row never keeps the previous
 * item's target.
 */
package me.zalverel.module.user.schemepop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.MySchemeResp;
import me.zalverel.hci.R;
import me.zalverel.utils.PageUtil;

/**
 * Lists purchased schemes. The row rules match getCount: a single placeholder when empty, or a
 * footer after the last item when hasMore is false.
 */
public class MySchemeAdapter extends BaseAdapter {

    /**
     * An Activity is kept rather than a plain Context because PageUtil.openXPop receives it when a
     * row is tapped.
     */
    private Activity mContext;
    private List<MySchemeResp.DataBean> mDatas;
    private boolean hasMore = true; //是否还有更多
    private int noDataStr; //没数据提示显示文字
    private int noDataImg; //没数据提示显示图标
    private LayoutInflater inflater;
    /**
     * Inflated at most once and returned on every later empty-list call, so its holder is kept in
     * the view's tag and reloaded from there.
     */
    private View noDataView;
    private View noMoreDataView;

    public MySchemeAdapter(Activity context, List<MySchemeResp.DataBean> datas, int noDataStrId, int noDataImgId) {
        mContext = context;
        mDatas = datas;
        noDataStr = noDataStrId;
        noDataImg = noDataImgId;
        inflater = LayoutInflater.from(context);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * For example, 0 items gives 1 placeholder row, 3 items with hasMore true gives 3 rows, and 3
     * items with hasMore false gives 4 rows, where row 3 is the footer.
     */
    @Override
    public int getCount() {
        if (mDatas == null || mDatas.size() == 0) {
            return 1;
        }
        if (hasMore) {
            return mDatas.size();
        }
        return mDatas.size() + 1;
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
        if (mDatas == null || mDatas.size() == 0) {
            return initNoDataView(parent);
        }
        // Position mDatas.size() only exists when hasMore is false, and it is the footer row.
        if (!hasMore && position == mDatas.size()) {
            return initNoMoreDataView(parent);
        }
        // A recycled placeholder or footer has no ViewHolder tag, so it is discarded and a real
        // item row is inflated instead.
        if (convertView != null && !(convertView.getTag() instanceof ViewHolder)) {
            convertView = null;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_scheme_item, parent, false);
            holder = new ViewHolder();
            initHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        updateHolder(holder, position);
        // Setting the listener on each bind makes it capture the bean at the current position, so
        // a recycled row opens the right scheme.
        setOnclick(holder, position);
        return convertView;
    }

    class ViewHolder {
        private View myScheme; //我的购买方案条目
        private TextView tvArticleTitle; //文章标题
        private TextView tvLeagueName; //联赛名称
        private TextView tvHomeTeam; //主队
        private TextView tvHomeAwayRatio; //主客队比分
        private TextView tvAwayTeam; //客队
        private TextView tvCompetitionTime; //比赛时间
        private TextView tvArticleUpdateTime; //文章更新时间
        private TextView tvPriceTag; //方案价格标签
        private TextView tvViews; //阅读
        private View line;
    }

    private void initHolder(View convertView, ViewHolder holder) {
        holder.myScheme = convertView.findViewById(R.id.myScheme);
        holder.tvArticleTitle = (TextView) convertView.findViewById(R.id.tv_articleTitle);
        holder.tvLeagueName = (TextView) convertView.findViewById(R.id.tv_leagueName);
        holder.tvHomeTeam = (TextView) convertView.findViewById(R.id.tv_homeTeam);
        holder.tvHomeAwayRatio = (TextView) convertView.findViewById(R.id.tv_homeAwayRatio);
        holder.tvAwayTeam = (TextView) convertView.findViewById(R.id.tv_awayTeam);
        holder.tvCompetitionTime = (TextView) convertView.findViewById(R.id.tv_competitionTime);
        holder.tvArticleUpdateTime = (TextView) convertView.findViewById(R.id.tv_articleUpdateTime);
        holder.tvPriceTag = (TextView) convertView.findViewById(R.id.tv_priceTag);
        holder.tvViews = (TextView) convertView.findViewById(R.id.tv_views);
        holder.line = convertView.findViewById(R.id.line);
    }

    private void updateHolder(ViewHolder holder, int position) {
        MySchemeResp.DataBean bean = mDatas.get(position);
        holder.tvArticleTitle.setText(bean.getArticleTitle());
        holder.tvLeagueName.setText(bean.getLeagueName());
        holder.tvHomeTeam.setText(bean.getHomeTeam());
        // An empty score string is shown as "VS" in its place. The check calls equals on the
        // returned value, so it expects a non-null string.
        if (bean.getHomeAwayRatio().equals("")) {
            holder.tvHomeAwayRatio.setText("VS");
        } else {
            holder.tvHomeAwayRatio.setText(bean.getHomeAwayRatio());
        }
        holder.tvAwayTeam.setText(bean.getAwayTeam());
        holder.tvCompetitionTime.setText(bean.getCompetitionTime());
        holder.tvArticleUpdateTime.setText(bean.getArticleUpdateTime());
        holder.tvPriceTag.setText(bean.getPriceTag());
        // The view count is followed by a fixed suffix, so 120 views displays as "120阅读".
        holder.tvViews.setText(bean.getViews() + "阅读");
        // The divider is hidden only under the last data row. With 3 items, positions 0 and 1 show
        // it and position 2 hides it. Both branches set the visibility because a recycled row
        // keeps its old state.
        if (position == mDatas.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    private void setOnclick(ViewHolder holder, int position) {
        // The final copy of the bean is what the anonymous listener reads later, at click time.
        final MySchemeResp.DataBean dataBean = mDatas.get(position);
        holder.myScheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The route is built from the bean's ids. For example, articleId 12 and expertId 7
                // give "/plandetail?articleId=12&expertId=7", opened with the detail title
                // resource.
                PageUtil.openXPop(mContext, 0, "/plandetail?articleId=" + dataBean.getArticleId()
                        + "&expertId=" + dataBean.getExpertId(), R.string.title_expertPlanDetails, false);
            }
        });
    }

    /**
     * 没有更多数据
     */
    private View initNoMoreDataView(ViewGroup parent) {
        // Created on first use and then shared, so every footer request returns this same view
        // instance.
        if (noMoreDataView == null) {
            noMoreDataView = inflater.inflate(R.layout.list_no_more_data_item, parent, false);
        }
        return noMoreDataView;
    }

    class NoDataViewHolder {
        private TextView tvNoData;
        private ImageView imgNoData;
    }

    /**
     * 没数据提示
     */
    private View initNoDataView(ViewGroup parent) {
        NoDataViewHolder holder;
        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            holder = new NoDataViewHolder();
            holder.tvNoData = (TextView) noDataView.findViewById(R.id.textNoData);
            holder.imgNoData = (ImageView) noDataView.findViewById(R.id.imgNoData);
            noDataView.setTag(holder);
        } else {
            holder = (NoDataViewHolder) noDataView.getTag();
        }
        // Only ids other than -1 replace the layout's default text and image.
        if (noDataStr != -1) {
            holder.tvNoData.setText(noDataStr);
        }
        if (noDataImg != -1) {
            holder.imgNoData.setImageResource(noDataImg);
        }
        return noDataView;
    }

}
