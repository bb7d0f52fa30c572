/*
 * Adapts the shared expert list to ListView rows and adds two special rows. A single no-data row
 * appears when the list is null or empty, and a trailing footer appears when isExistMore says the
 * list is complete. Each item row shows avatar, name, whole-number hit rate, profession and a
 * follow label, and its listeners are rebound on every getView. Tapping the label starts an
 * ExpertAttentionTask, whose success flips the item's fans flag and redraws the list; tapping the
 * row posts an EventBus event carrying the expert id.
 */
package me.zalverel.module.news.expert.list.all.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.PageUtil;

import org.greenrobot.eventbus.EventBus;

public class AllExpertAdapter extends BaseAdapter {

    private List<ExpertInfoDB> mDatas;
    private int noDataStrId;
    private int noDataImgId;
    private LayoutInflater inflater;
    private View viewNoData;
    /**
     * Starts true, so the footer row shows until the fragment reports a full page.
     */
    private boolean isExistMore = true;
    private View viewNoMoreData;
    /**
     * Marks the first no-data request, which returns the placeholder hidden.
     */
    private boolean isFirst = true;
    private Fragment fragment;
    private Activity activity;
    private FragmentManager fm;

    public AllExpertAdapter(Fragment fragment, FragmentManager fm, List<ExpertInfoDB> mDatas, Activity activity, int noDataStrId, int noDataImgId) {
        this.mDatas = mDatas;
        this.fragment = fragment;
        this.activity = activity;
        this.noDataStrId = noDataStrId;
        this.noDataImgId = noDataImgId;
        this.inflater = LayoutInflater.from(activity);
        this.fm = fm;
    }

    /**
     * 设置是否存在更多的标志，true是不存在；false是存在
     *
     * @param isExistMore
     */
    public void setExistMore(boolean isExistMore) {
        this.isExistMore = isExistMore;
    }

    @Override
    public int getCount() {
        // The no-data placeholder takes the single row when there are no items.
        if (mDatas == null || mDatas.size() == 0) return 1;
        // Adds one row for the footer; for example, 9 items with isExistMore true give a count of
        // 10, and position 9 is the footer.
        if (isExistMore) {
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
        if (mDatas == null || mDatas.size() == 0) return initViewNoData();
        // Checked after the empty case, so a footer never appears under an empty list.
        if (isExistMore && position == (getCount() - 1)) return initViewNoMoreData();
        ViewHolder holder;
        View view;
        if (convertView != null) {
            // The placeholder and footer carry other holder types as tags, and BaseAdapter reports
            // one view type by default, so the ListView may hand them back here. Such views are
            // dropped and a fresh row is inflated instead.
            if (!(convertView.getTag() instanceof ViewHolder))
                convertView = null;
        }
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.all_expert_item, null);
            initViewHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Both run on every call because a recycled row must show, and act on, the item at its new
        // position.
        updateViewData(position, holder);
        setOnclick(position, holder);
        return view;
    }

    private void updateViewData(int position, ViewHolder holder) {
        ExpertInfoDB expertInfoDB = mDatas.get(position);
        GlideLoadUtils.getInstance().glideLoad(activity, expertInfoDB.getThumbnail(), holder.imgThumbnail);
        holder.tvName.setText(expertInfoDB.getName());
        String hitRate = expertInfoDB.getHitRate();
        // Cuts off the fraction without rounding: "85.67" becomes "85", so the row reads 85%命中率; a
        // value with no dot is used as it is.
        if (!TextUtils.isEmpty(hitRate) && hitRate.contains(".")) {
            hitRate = hitRate.substring(0, hitRate.indexOf("."));
        }
        holder.tvHitRate.setText(hitRate + "%命中率");
        holder.tvProfession.setText(expertInfoDB.getProfession());
        if (expertInfoDB.isFans()) {
            holder.tvAttention.setText("已关注");
        } else {
            holder.tvAttention.setText("+关注");
        }
    }

    private void setOnclick(int position, ViewHolder holder) {
        final ExpertInfoDB expertInfoDB = mDatas.get(position);
        holder.llAllExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id of the expert captured for this position travels with the event; the
                // adapter itself does nothing more on a row tap.
                EventBus.getDefault().post(new MessageFragmentEvent(56, expertInfoDB.getExpertId()));
            }
        });

        holder.tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this check returns false, no request is sent and the label stays as it was.
                if (!PageUtil.isFragmentLogin(fragment, 0)) {
                    return;
                }
                // The same 0 or 1 goes into both the request and the task, so on success the task
                // sets the fans flag that matches what was asked.
                if (expertInfoDB.isFans()) {//已关注，则取消关注
                    new ExpertAttentionTask(activity, R.string.in_operation, true, position, 0).execute(new ExpertAttentionReq(expertInfoDB.getExpertId(), 0));
                } else {//未关注，添加关注
                    new ExpertAttentionTask(activity, R.string.in_operation, true, position, 1).execute(new ExpertAttentionReq(expertInfoDB.getExpertId(), 1));
                }
            }
        });
    }

    class ExpertAttentionTask extends BaseAsyncTask<ExpertAttentionReq> {

        private int position;
        /**
         * 0 means unfollow and 1 means follow, matching the request built in setOnclick.
         */
        private int status;

        public ExpertAttentionTask(Context context, int messageResId, boolean showLoading, int position, int status) {
            super(context, messageResId, showLoading);
            this.position = position;
            this.status = status;
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertAttentionReq... req) {
            //延迟250毫秒
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Runs after a fixed 250 ms pause; an interrupt only cuts the pause short.
            return Expert.getInstance().attention(req[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (map == null) return;
            // This local status is the server's success flag and shadows the field, hence
            // this.status below for the requested action.
            boolean status = (Boolean) map.get("status");
            if (!status) return;
            if (this.status == 0) {//取消关注
                // Changes the item at the position recorded when the label was tapped;
                // notifyDataSetChanged then redraws the label from the new flag.
                mDatas.get(this.position).setFans(false);
            } else {//关注
                mDatas.get(this.position).setFans(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 初始化ViewHolder
     *
     * @param holder
     * @param v
     */
    private void initViewHolder(ViewHolder holder, View v) {
        holder.imgThumbnail = ((CircleImageView) v.findViewById(R.id.img_thumbnail));
        holder.tvName = ((TextView) v.findViewById(R.id.tv_name));
        holder.tvProfession = ((TextView) v.findViewById(R.id.tv_profession));
        holder.tvHitRate = ((TextView) v.findViewById(R.id.tv_hitRate));
        holder.tvAttention = ((TextView) v.findViewById(R.id.tv_attention));
        holder.llAllExpert = v.findViewById(R.id.ll_allExpert);
    }

    /**
     * 无数据显示
     *
     * @return
     */
    private View initViewNoData() {
        // Built once and reused; ids of -1 leave the layout's default text and image.
        if (viewNoData == null) {
            viewNoData = inflater.inflate(R.layout.list_no_data_item, null);
            ViewNoDataHolder holder = new ViewNoDataHolder();
            holder.imgNoData = ((ImageView) viewNoData.findViewById(R.id.imgNoData));
            holder.textNoData = (TextView) viewNoData.findViewById(R.id.textNoData);
            if (noDataStrId != -1) {
                holder.textNoData.setText(noDataStrId);
            }
            if (noDataImgId != -1) {
                holder.imgNoData.setImageResource(noDataImgId);
            }
            viewNoData.setTag(holder);
        }
        if (isFirst) {
            isFirst = false;
            // The first request hides the placeholder, so an empty list before the first load
            // shows nothing; every later empty state shows it.
            viewNoData.setVisibility(View.GONE);
        } else {
            if (viewNoData.getVisibility() != View.VISIBLE) {
                viewNoData.setVisibility(View.VISIBLE);
            }
        }
        return viewNoData;
    }


    /**
     * 没有更多数据显示
     *
     * @return
     */
    private View initViewNoMoreData() {
        // Inflated once and reused as the footer on every call.
        if (viewNoMoreData == null) {
            viewNoMoreData = inflater.inflate(R.layout.list_no_more_data_item, null);
            ViewNoMoreHolder holder = new ViewNoMoreHolder();
            holder.textDataMore = (TextView) viewNoMoreData.findViewById(R.id.textDataMore);
            viewNoMoreData.setTag(holder);
        }
        return viewNoMoreData;
    }

    private class ViewNoDataHolder {
        private ImageView imgNoData;
        private TextView textNoData;
    }

    private class ViewNoMoreHolder {
        private TextView textDataMore;
    }

    /**
     * Set as an item row's tag so recycled rows skip findViewById; getView checks for this type
     * before reusing a view.
     */
    private class ViewHolder {
        private CircleImageView imgThumbnail;
        private TextView tvName;
        private TextView tvProfession;
        private TextView tvHitRate;
        private TextView tvAttention;
        private View llAllExpert;
    }
}
