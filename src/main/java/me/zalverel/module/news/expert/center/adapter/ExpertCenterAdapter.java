/*
 * Supplies rows for an expert's article list from ExpertCenterResp.DataBean.ArticleListBean items,
 * or a single no-data placeholder when the list is null or empty. getView inflates or recycles a
 * row, binds it in updateViewData and attaches a click handler in setClick. The placeholder is
 * created once, and its visibility depends on how often it has been asked for: it is hidden the
 * first time and visible on each later request. A click either opens a plan detail path or posts a
 * MessageFragmentEvent on the default EventBus, depending on a stored flag.
 */
package me.zalverel.module.news.expert.center.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.ExpertCenterResp;
import me.zalverel.hci.R;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 专家中心Adapter
 */

public class ExpertCenterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list is held by reference, so changes the caller makes to it show up after the
     * list is refreshed.
     */
    private List<ExpertCenterResp.DataBean.ArticleListBean> mDatas;
    private Activity activity;
    private View viewNoData;
    /**
     * Resource ids for the placeholder text and image; -1 keeps what the layout defines.
     */
    private int noDataStr;
    private int noDataImg;
    /**
     * Cleared on the first placeholder request, so the first empty render shows nothing and only
     * later empty renders show the placeholder.
     */
    private boolean isFirst = true;

    public ExpertCenterAdapter(Activity activity, List<ExpertCenterResp.DataBean.ArticleListBean> mData, int noDataStr,
                               int noDataImg) {
        this.mDatas = mData;
        this.activity = activity;
        this.noDataStr = noDataStr;
        this.noDataImg = noDataImg;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // One row for null or empty data gives the placeholder its slot; otherwise exactly one row
        // per article, with no footer.
        return mDatas == null ? 1 : (mDatas.size() == 0 ? 1 : mDatas.size());
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the placeholder before any list access; convertView and parent are not used in
        // this case.
        if (mDatas == null || mDatas.size() == 0) {
            return initViewNoData();
        }
        final ViewHolder holder;
        // The tag check keeps the placeholder, whose tag is a ViewNoDataHolder, from being reused
        // as an article row.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.expert_center_item, parent, false);
            holder = new ViewHolder();
            initHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        updateViewData(holder, position);
        // The listener is set on every bind so that a recycled row opens the article now at its
        // position.
        setClick(holder, position);
        return convertView;
    }

    private void setClick(ViewHolder holder, int position) {
        final ExpertCenterResp.DataBean.ArticleListBean  articleListBean = mDatas.get(position);
        holder.expertCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time, so a change takes effect without rebinding. When
                // it is true the plan detail path is opened with the article and expert ids.
                if ((Boolean) SharedPreferencesHelper.getInstance().
                        getData("isPass", false)) {
                    PageUtil.openXPop(activity, 0, "/plandetail?articleId=" +
                                    articleListBean.getArticleId() + "&expertId="
                                    + articleListBean.getExpertId(),
                            R.string.title_expertPlanDetails, false);
                } else {
                    // No activity is started here; the event carries the code 57 and the article
                    // id, and navigation is left to the code that subscribes to
                    // MessageFragmentEvent.
                    EventBus.getDefault().post(new MessageFragmentEvent(
                            57,
                            articleListBean.getArticleId()));
                }
            }
        });
    }

    private void updateViewData(ViewHolder holder, int position) {
        ExpertCenterResp.DataBean.ArticleListBean articleListBean = mDatas.get(position);
        String hitDesc = articleListBean.getHitDesc();
        holder.tvHitDesc.setText(hitDesc);
        // INVISIBLE rather than GONE keeps the label's space, so the row layout stays the same
        // when there is no hit text.
        if (TextUtils.isEmpty(hitDesc)) {
            holder.tvHitDesc.setVisibility(View.INVISIBLE);
        } else {
            holder.tvHitDesc.setVisibility(View.VISIBLE);
        }
        // Only the exact text "中" gets the first background; any other value, empty or null
        // included, gets the second.
        if ("中".equals(hitDesc)) {
            holder.tvHitDesc.setBackgroundResource(R.drawable.hitdesc_shape1);
        } else {
            holder.tvHitDesc.setBackgroundResource(R.drawable.hitdesc_shape2);
        }
        holder.tvArticleTitle.setText(articleListBean.getArticleTitle());
        holder.tvLeagueName.setText(articleListBean.getLeagueName());
        holder.tvHomeTeam.setText(articleListBean.getHomeTeam());
        String homeAwayRatio = articleListBean.getHomeAwayRatio();
        // An empty ratio is replaced by "VS" between the two team names.
        if (homeAwayRatio.equals("")) {
            holder.tvHomeAwayRatio.setText("VS");
        } else {
            holder.tvHomeAwayRatio.setText(homeAwayRatio);
        }
        holder.tvAwayTeam.setText(articleListBean.getAwayTeam());
        holder.tvCompetitionTime.setText(articleListBean.getCompetitionTime());
        holder.tvArticleUpdateTime.setText(articleListBean.getArticleUpdateTime());
        // Appending the suffix turns the view count into a string, so setText does not treat it as
        // a resource id.
        holder.tvViews.setText(articleListBean.getViews() + "阅读");
        holder.tvLevelDescrition.setText(articleListBean.getLevelDescrition());
        // Example: an empty tag with price 30 shows "30" followed by the diamond unit and keeps
        // the description visible; an empty tag with price 0 shows the free label and hides it.
        int price = articleListBean.getPrice();
        String priceTag = articleListBean.getPriceTag();
        // A non-empty priceTag takes precedence over the numeric price and shows the level
        // description. The free and diamond texts apply only when it is empty.
        if (!priceTag.equals("")) {
            holder.tvPrice.setText(priceTag);
            holder.tvLevelDescrition.setVisibility(View.VISIBLE);
        } else {
            if (price == 0) {
                holder.tvPrice.setText("免费");
                holder.tvLevelDescrition.setVisibility(View.GONE);
            } else {
                holder.tvPrice.setText(price + "钻石");
                holder.tvLevelDescrition.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Runs once per inflated row; getView stores the filled holder as the view's tag.
     */
    private void initHolder(View convertView, ViewHolder holder) {
        holder.tvHitDesc = convertView.findViewById(R.id.tv_hitDesc);
        holder.tvArticleTitle = convertView.findViewById(R.id.tv_articleTitle);
        holder.tvLeagueName = convertView.findViewById(R.id.tv_leagueName);
        holder.tvHomeTeam = convertView.findViewById(R.id.tv_homeTeam);
        holder.tvHomeAwayRatio = convertView.findViewById(R.id.tv_homeAwayRatio);
        holder.tvAwayTeam = convertView.findViewById(R.id.tv_awayTeam);
        holder.tvCompetitionTime = convertView.findViewById(R.id.tv_competitionTime);
        holder.tvArticleUpdateTime = convertView.findViewById(R.id.tv_articleUpdateTime);
        holder.imgZuanshi = convertView.findViewById(R.id.img_zuanshi);
        holder.tvPrice = convertView.findViewById(R.id.tv_price);
        holder.tvViews = convertView.findViewById(R.id.tv_views);
        holder.tvLevelDescrition = convertView.findViewById(R.id.tv_levelDescrition);
        holder.expertCenter = convertView.findViewById(R.id.expertCenter);
    }

    /**
     * 没有数据的时候的布局
     */
    private View initViewNoData() {
        // Inflated with a null root, so no parent layout params are applied; the text and image
        // ids are set only here, on creation.
        if (viewNoData == null) {
            viewNoData = inflater.inflate(R.layout.list_no_data_item, null);
            ViewNoDataHolder viewNoDataHolder = new ViewNoDataHolder();
            viewNoDataHolder.imgNoData = (ImageView) viewNoData.findViewById(R.id.imgNoData);
            viewNoDataHolder.textNoData = (TextView) viewNoData.findViewById(R.id.textNoData);
            if (noDataStr != -1) {
                viewNoDataHolder.textNoData.setText(noDataStr);
            }
            if (noDataImg != -1) {
                viewNoDataHolder.imgNoData.setImageResource(noDataImg);
            }
            viewNoData.setTag(viewNoDataHolder);
        }

        // Example: the first getView on an empty list returns the view as GONE; after a refresh
        // that is still empty, the same view comes back VISIBLE, and it stays that way on every
        // later request.
        if (isFirst) {
            isFirst = false;
            viewNoData.setVisibility(View.GONE);
        } else {
            // setVisibility is called only when the visibility would actually change.
            if (viewNoData.getVisibility() != View.VISIBLE) {
                viewNoData.setVisibility(View.VISIBLE);
            }
        }
        return viewNoData;
    }

    // 空白的 Holder
    class ViewNoDataHolder {
        private TextView textNoData;// 内容
        private ImageView imgNoData;
    }

    // 没有数据的 Holder
    class ViewNoMoreHolder {
        private TextView textDataMore;// 内容
    }

    /**
     * Child views of one expert_center_item row, found once in initHolder and kept as the row's
     * tag.
     */
    class ViewHolder {
        private TextView tvHitDesc;
        private TextView tvArticleTitle;
        private TextView tvLeagueName;
        private TextView tvHomeTeam;
        private TextView tvHomeAwayRatio;
        private TextView tvAwayTeam;
        private TextView tvCompetitionTime;
        private TextView tvArticleUpdateTime;
        private ImageView imgZuanshi;
        private TextView tvPrice;
        private TextView tvViews;
        private TextView tvLevelDescrition;
        private View expertCenter;
    }

}
