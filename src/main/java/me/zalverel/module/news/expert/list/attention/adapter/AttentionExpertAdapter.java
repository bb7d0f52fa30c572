/*
 * Turns the followed-expert rows into list items, and shows a single placeholder item when there
 * are no rows. Each row keeps a ViewHolder in its view's tag. getView reuses a recycled view only
 * if that tag is a holder and builds a new one otherwise, then fills it in updateViewData and sets
 * its click in setOnClick. The placeholder is one view kept for the adapter's lifetime: the first
 * request returns it hidden and later requests show it. Clicking a row posts a
 * MessageFragmentEvent with the expert's id on the default EventBus.
 */
package me.zalverel.module.news.expert.list.attention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.AttentionExpertResp;
import me.zalverel.hci.R;
import me.zalverel.utils.Constant;
import me.zalverel.utils.GlideLoadUtils;

import org.greenrobot.eventbus.EventBus;

public class AttentionExpertAdapter extends BaseAdapter {
    /**
     * 数据源
     */
    private List<AttentionExpertResp.DataBean.AttentionListBean> mDatas;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * Inflater填充器
     */
    private LayoutInflater inflater;
    /**
     * A value of -1 keeps the text from the placeholder layout; any other value is set as a string
     * resource.
     */
    private int noDataStrId;
    /**
     * A value of -1 keeps the image from the placeholder layout; any other value is set as a
     * drawable resource.
     */
    private int noDataImgId;
    /**
     * Built once by initViewNoData and returned for every request made while the list is empty.
     */
    private View viewNoData;
    private View viewNoMoreData;
    /**
     * True until the placeholder is first requested; that first request returns it hidden.
     */
    private boolean isFirst = true;


    /**
     * 构造方法
     *
     * @param datas   数据源
     * @param context 上下文
     */
    public AttentionExpertAdapter(List<AttentionExpertResp.DataBean.AttentionListBean> datas, Context context, int noDataStrId, int noDataImgId) {
        // Keeps the caller's list by reference, so later changes to it appear after
        // notifyDataSetChanged.
        mDatas = datas;
        mContext = context;
        this.noDataImgId = noDataImgId;
        this.noDataStrId = noDataStrId;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        // An empty or null list still reports one item, the placeholder. Example: 0 rows gives a
        // count of 1, and 3 rows gives 3.
        return mDatas == null || mDatas.size() == 0 ? 1 : mDatas.size();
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
            return initViewNoData();
        }
        ViewHolder holder;
        // A recycled view may be the placeholder, whose tag is a ViewNoDataHolder; such a view is
        // discarded so a row layout is inflated instead of the tag being cast to the wrong holder.
        if (convertView == null || (convertView != null && !(convertView.getTag() instanceof ViewHolder))) {
            convertView = null;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.attention_expert_item, parent, false);
            holder = new ViewHolder();
            initViewHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both steps run on every bind, because a recycled holder still shows the previous row's
        // data and click listener.
        updateViewData(position, holder);
        setOnClick(position, holder);
        return convertView;
    }

    private void setOnClick(int Position, AttentionExpertAdapter.ViewHolder holder) {
        // The row bean is held in a final local so the anonymous listener can post that row's
        // expert id.
        final AttentionExpertResp.DataBean.AttentionListBean attentionListBean = mDatas.get(Position);
        holder.llExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts code 56 with the expert id; whatever subscribes to MessageFragmentEvent
                // handles the click.
                EventBus.getDefault().post(new MessageFragmentEvent(56, attentionListBean.getExpertId()));
            }
        });
    }

    /*
    * 更新控件上的数据
    * */
    private void updateViewData(int Position, AttentionExpertAdapter.ViewHolder holder) {
        AttentionExpertResp.DataBean.AttentionListBean attentionListBean = mDatas.get(Position);



        //头像
        GlideLoadUtils.getInstance().glideLoad(mContext, Constant.BASE_URL + attentionListBean.getThumbnail(), holder.imgThumbnail);
        //名字
        holder.tvName.setText(attentionListBean.getName());
        //专家头衔
        holder.tvProfession.setText(attentionListBean.getProfession());
        //文章题目
        holder.tvArticleTitle.setText(attentionListBean.getArticleTitle());
        //联赛名字
        holder.tvLeagueName.setText(attentionListBean.getLeagueName());
        //主队名字
        holder.tvHomeTeam.setText(attentionListBean.getHomeTeam());
        //赔率
        if (!TextUtils.isEmpty(attentionListBean.getHomeAwayRatio())) {
            holder.tvHomeAwayRatio.setText(attentionListBean.getHomeAwayRatio());
        } else {
            holder.tvHomeAwayRatio.setText("VS");

        }
        //客队名字
        holder.tvAwayTeam.setText(attentionListBean.getAwayTeam());
        //比赛时间
        holder.tvCompetitionTime.setText(attentionListBean.getCompetitionTime());
        //更新时间
        holder.tvArticleUpdateTime.setText(attentionListBean.getArticleUpdateTime());
        //观看次数
        holder.tvViews.setText(attentionListBean.getViews() + "阅读");

        //专家文字描述
        holder.tvLevelDescrition.setText(attentionListBean.getLevelDescrition());
        String price = attentionListBean.getPrice();
        String priceTag = attentionListBean.getPriceTag();

        //价格
        if (!"".equals(priceTag)) {
            holder.tvPrice.setText(priceTag);
            holder.tvLevelDescrition.setVisibility(View.VISIBLE);
        } else {
            if ("0".equals(price)) {
                holder.tvPrice.setText("免费");
                holder.tvLevelDescrition.setVisibility(View.GONE);

            } else {
                holder.tvPrice.setText(price + "钻石");
                holder.tvLevelDescrition.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the stored references
     * instead of searching again.
     */
    private void initViewHolder(View v, AttentionExpertAdapter.ViewHolder holder) {
        holder.llExpert = v.findViewById(R.id.ll_expert);
        //头像
        holder.imgThumbnail = (CircleImageView) v.findViewById(R.id.img_thumbnail);
        //名字
        holder.tvName = (TextView) v.findViewById(R.id.tv_name);
        //专家头衔
        holder.tvProfession = (TextView) v.findViewById(R.id.tv_profession);

        //文章题目
        holder.tvArticleTitle = (TextView) v.findViewById(R.id.tv_articleTitle);
        //联赛名字
        holder.tvLeagueName = (TextView) v.findViewById(R.id.tv_leagueName);
        //主队名字
        holder.tvHomeTeam = (TextView) v.findViewById(R.id.tv_homeTeam);
        //赔率
        holder.tvHomeAwayRatio = (TextView) v.findViewById(R.id.tv_homeAwayRatio);
        //客队名字
        holder.tvAwayTeam = (TextView) v.findViewById(R.id.tv_awayTeam);
        //比赛时间
        holder.tvCompetitionTime = (TextView) v.findViewById(R.id.tv_competitionTime);
        //更新时间
        holder.tvArticleUpdateTime = (TextView) v.findViewById(R.id.tv_articleUpdateTime);
        //专家头衔标识
        holder.imgZhuanshi = (ImageView) v.findViewById(R.id.img_zhuanshi);
        //专家描述
        holder.tvLevelDescrition = (TextView) v.findViewById(R.id.tv_levelDescrition);
        //花费金钱
        holder.tvPrice = (TextView) v.findViewById(R.id.tv_price);
        //观看次数
        holder.tvViews = (TextView) v.findViewById(R.id.tv_views);
    }


    /**
     * Inflated with a null parent, then returned on every empty-list request; its holder is stored
     * in the tag so getView can recognize it and not reuse it as a row.
     */
    private View initViewNoData() {

        if (viewNoData == null) {
            //item
            viewNoData = inflater.inflate(R.layout.list_no_data_item, null);
            AttentionExpertAdapter.ViewNoDataHolder holder = new AttentionExpertAdapter.ViewNoDataHolder();
            //设置图片
            holder.imgNoData = (ImageView) viewNoData.findViewById(R.id.imgNoData);
            //设置文本信息
            holder.textNoData = (TextView) viewNoData.findViewById(R.id.textNoData);
            // -1 means keep the layout's own text.
            if (noDataStrId != -1) {
                holder.textNoData.setText(noDataStrId);

            }

            if (noDataImgId != -1) {
                holder.imgNoData.setImageResource(noDataImgId);
            }
            viewNoData.setTag(holder);

        }
        // Example: the list is attached before any response arrives, so the first empty pass
        // returns the placeholder hidden; later calls, such as after a response with no rows, make
        // it visible.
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
     * 列表项的ViewHolder
     */
    class ViewHolder {
        private TextView tvLeagueName;
        private TextView tvHomeTeam;
        private TextView tvHomeAwayRatio;
        private TextView tvAwayTeam;
        private TextView tvCompetitionTime;
        private TextView tvArticleUpdateTime;

        private TextView tvPrice;
        private TextView tvLevelDescrition;
        private TextView tvName;
        private TextView tvProfession;
        private TextView tvArticleTitle;
        private TextView tvViews;
        private ImageView imgZhuanshi;
        private CircleImageView imgThumbnail;
        private View llExpert;

    }


    class ViewNoDataHolder {
        private TextView textNoData;
        private ImageView imgNoData;
    }
}
