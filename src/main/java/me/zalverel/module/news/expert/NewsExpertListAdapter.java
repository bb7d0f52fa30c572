/*
 * Binds ExpertPlanInfoDB records to expert-plan rows, or shows a single placeholder row when the
 * list is null or empty. Rows whose record has tag 1 also show a section title strip. A row click
 * opens the plan detail page through PageUtil.openXPop when the "isPass" preference is true, and
 * otherwise posts event 57 with the article id; both paths record a count event. The list is held
 * by reference, so the owner changes it and calls notifyDataSetChanged. One shared timestamp makes
 * clicks ignore any click within 1000 ms of the previous accepted one.
 */
package me.zalverel.module.news.expert;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalor.JEventUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 专家方案列表 Adapter
 */

public class NewsExpertListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ExpertPlanInfoDB> mData;

    private final static int TITLE_ITEM = 5;
    private final static int LIST_ITEM = 8;
    private final static int NO_DATA = 16;

    /**
     * One placeholder view is inflated lazily and returned on every empty-list bind.
     */
    private View noDataView;
    /**
     * String and drawable resource ids for the placeholder. A value of -1 keeps whatever the
     * layout defines, as checked in initNoDataView.
     */
    private int noDataStr;
    private int noDataImg;
    /**
     * Time of the last accepted row click, or -1 before any click, shared by all rows.
     */
    private long itemClickTime = -1;


    public NewsExpertListAdapter(Activity activity, List<ExpertPlanInfoDB> data,
                                 int noDataStr, int noDataImg){
        this.activity =activity;
        this.mData = data;
        this.noDataStr = noDataStr;
        this.noDataImg = noDataImg;
        inflater = LayoutInflater.from(activity);
    }
    @Override
    public int getCount() {

        // An empty or null list reports 1 so the ListView still asks for a view and shows the
        // placeholder row.
        if (mData==null || mData.size()==0){
            return 1;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The placeholder path returns before any ViewHolder logic, and mData is not read.
        if (mData==null || mData.size()==0){
            return initNoDataView(parent);
        }


        ViewHolder holder = null;
        // A recycled view may be the placeholder, whose tag is a NoDataHolder. It is discarded so
        // it is never cast to ViewHolder, which happens when the list goes from empty to filled.
        if (convertView!=null && !(convertView.getTag() instanceof ViewHolder)){
            convertView =null;
        }

        if (convertView==null){
            convertView = inflater.inflate(R.layout.news_expert_item,parent,false);
            holder = new ViewHolder();
            initHolder(convertView,holder);
            convertView.setTag(holder);
        }else{
                holder = (ViewHolder) convertView.getTag();}

            // Contents and listeners are applied on every bind, fresh or recycled, so a reused row
            // never keeps the previous record's data or click target.
            updateHolder(position,holder);

            setOnclick(position,holder);

            return convertView;

    }

    /**
     * The record is captured at bind time, so a click acts on the row's record as it was when last
     * bound.
     */
    private void setOnclick(final int position,ViewHolder holder) {

        final ExpertPlanInfoDB expertPlanInfo = mData.get(position);
        holder.llExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: after a click accepted at t=5000, a click at t=5800 is ignored
                // (5000+1000 >= 5800), while one at t=6100 is accepted.
                if (itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()) {
                    // 重复点击
                    return;
                }
                itemClickTime = System.currentTimeMillis();

                // The preference is read at click time, so a change takes effect without rebinding
                // rows. It defaults to false when unset.
                boolean isPass = (boolean) SharedPreferencesHelper.getInstance().getData("isPass", false);
                if (isPass) {
                    // For articleId 12 and expertId 3 the path is
                    // "/plandetail?articleId=12&expertId=3".
                    PageUtil.openXPop(activity, 0, "/plandetail?articleId=" + expertPlanInfo.getArticleId()
                            + "&expertId=" + expertPlanInfo.getExpertId(), R.string.title_expertPlanDetails, false);
                } else {
                    EventBus.getDefault().post(new MessageFragmentEvent(57, expertPlanInfo.getArticleId()));
                }
                HashMap<String,String> map1 = new HashMap<>();
                map1.put("details_article_id",expertPlanInfo.getArticleId()+"");
                JEventUtils.onCountEvent(activity,"home_expert_scheme_detail_id",map1);
            }
        });

        holder.tvAllScheme.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageFragmentEvent(110));

            }
        });
    }

    private void updateHolder(int position, ViewHolder holder) {
        final ExpertPlanInfoDB expertPlanInfo = mData.get(position);

        // The title strip must be hidden explicitly for other tags, because a recycled row may
        // still show the strip from an earlier tag-1 record.
        if (expertPlanInfo.getTag() == 1){
            holder.llTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(expertPlanInfo.getTitle());
            if (position != 0){
                holder.divider.setVisibility(View.GONE);
            }
            else{
                holder.divider.setVisibility(View.GONE);
            }
        }else{
            holder.llTitle.setVisibility(View.GONE);
        }
        GlideLoadUtils.getInstance().glideLoad(activity, expertPlanInfo.getThumbnail(), holder.imgThumbnail);

        holder.tvName.setText(expertPlanInfo.getName());
        holder.tvProfession.setText(expertPlanInfo.getProfession());

        holder.tvHitDesc.setText(expertPlanInfo.getHitDesc());
        holder.tvHitTotalDec.setText(expertPlanInfo.getHitTotalDec());
        holder.tvHitRate.setText(expertPlanInfo.getHitRate());
        holder.tvArticleTitle.setText(expertPlanInfo.getArticleTitle());
        holder.tvLeagueType.setText(expertPlanInfo.getLeagueType());
        holder.tvLeagueName.setText(expertPlanInfo.getLeagueName());
        holder.tvHomeTeam.setText(expertPlanInfo.getHomeTeam());
        holder.tvAwayTeam.setText(expertPlanInfo.getAwayTeam());
        holder.tvCompetitionTime.setText(expertPlanInfo.getCompetitionTime());
        holder.tvArticleUpdateTime.setText(expertPlanInfo.getArticleUpdateTime());
        // The view count is shown with the "阅读" suffix, for example 120 becomes "120阅读".
        holder.tvViews.setText(expertPlanInfo.getViews() + "阅读");
        holder.tvLevelDescrition.setText(expertPlanInfo.getLevelDescrition());
        int price = expertPlanInfo.getPrice();
        String pricetag = expertPlanInfo.getPriceTag();
        // A non-empty price tag takes priority and is shown as is. Otherwise a price of 0 shows
        // "免费" and hides the level text, and any other price such as 30 shows "30钻石". The zhuanshi
        // image is hidden in all three branches.
        if(!pricetag.equals("")){
            holder.tvPrice.setText(pricetag);
            holder.imgZhuanshi.setVisibility(View.GONE);
            holder.tvLevelDescrition.setVisibility(View.VISIBLE);
        }else{
            if (price == 0){
                holder.tvPrice.setText("免费");
                holder.imgZhuanshi.setVisibility(View.GONE);
                holder.tvLevelDescrition.setVisibility(View.GONE);
            }else{
                holder.tvPrice.setText(price + "钻石");
                holder.imgZhuanshi.setVisibility(View.GONE);
                holder.tvLevelDescrition.setVisibility(View.VISIBLE);
            }
        }




    }

    /**
     * Looks up every child view once per inflated row so later binds use the cached references
     * instead of searching the view tree again.
     */
    private void initHolder(View convertView, ViewHolder holder) {
        holder.llTitle = convertView.findViewById(R.id.llTitle);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.tvAllScheme = (TextView) convertView.findViewById(R.id.tvAllScheme);
        holder.imgThumbnail = (CircleImageView)  convertView.findViewById(R.id.img_thumbnail);
        holder.llExpert =  convertView.findViewById(R.id.ll_expert);

        holder.tvName = (TextView)  convertView.findViewById(R.id.tv_name);
        holder.tvProfession = (TextView)  convertView.findViewById(R.id.tv_profession);

        holder.tvHitDesc = (TextView)  convertView.findViewById(R.id.tv_hitDesc);
        holder.tvHitTotalDec = (TextView)  convertView.findViewById(R.id.tv_hitTotalDec);
        holder.tvHitRate = (TextView)  convertView.findViewById(R.id.tv_hitRate);
        holder.tvArticleTitle = (TextView)  convertView.findViewById(R.id.tv_articleTitle);
        holder.tvLeagueType = (TextView)  convertView.findViewById(R.id.tv_leagueType);
        holder.tvLeagueName = (TextView)  convertView.findViewById(R.id.tv_leagueName);
        holder.tvHomeTeam = (TextView)  convertView.findViewById(R.id.tv_homeTeam);
        holder.tvAwayTeam = (TextView)  convertView.findViewById(R.id.tv_awayTeam);
        holder.tvCompetitionTime = (TextView)  convertView.findViewById(R.id.tv_competitionTime);
        holder.tvArticleUpdateTime = (TextView)  convertView.findViewById(R.id.tv_articleUpdateTime);
        holder.tvViews = (TextView)  convertView.findViewById(R.id.tv_views);

        holder.tvLevelDescrition = (TextView)  convertView.findViewById(R.id.tv_levelDescrition);

        holder.tvPrice = (TextView)  convertView.findViewById(R.id.tv_price);
        holder.imgZhuanshi = (ImageView)convertView.findViewById(R.id.img_zhuanshi);
        holder.divider =  convertView.findViewById(R.id.divider);
        convertView.setTag(holder);
    }

    private void initTile(View convertView, TitleHolder holder){
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.tvAllScheme = (TextView) convertView.findViewById(R.id.tvAllScheme);
        convertView.setTag(holder);
    }

    /**
     * The view is inflated only once, but the custom text and image are applied again on every
     * call.
     */
    private View initNoDataView(ViewGroup parent) {
        NoDataHolder holder;

        if (noDataView == null) {
            noDataView = inflater.inflate(R.layout.list_no_data_item, parent, false);
            holder = new NoDataHolder();
            holder.tvNoData = (TextView) noDataView.findViewById(R.id.textNoData);
            holder.imgNoData = (ImageView) noDataView.findViewById(R.id.imgNoData);
            noDataView.setTag(holder);
        } else {
            holder = (NoDataHolder) noDataView.getTag();
        }
        if (noDataStr != -1) {
            holder.tvNoData.setText(noDataStr);
        }
        if (noDataImg != -1) {
            holder.imgNoData.setImageResource(noDataImg);
        }
        return noDataView;
    }

    /**
     * Caches the placeholder's text and image views on the single noDataView.
     */
    private class NoDataHolder{
        private TextView tvNoData;
        private ImageView imgNoData;
    }

    private class TitleHolder {
        private TextView tvTitle;
        private TextView tvAllScheme;
    }

    /**
     * Child views of one plan row, filled by initHolder and stored as the row's tag.
     */
    private class ViewHolder{
        private View llTitle;
        private TextView tvTitle;
        private TextView tvAllScheme;
        private CircleImageView imgThumbnail;
        private View llExpert;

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
        private View divider;
    }

}
