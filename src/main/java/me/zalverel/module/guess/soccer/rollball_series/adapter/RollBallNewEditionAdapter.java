/*
 * Binds each EventListBean to a match row showing league, start time, team names, crest images and
 * a score area whose content depends on event_status. A countdown string, timeM, is computed once
 * per bind from the start time in seconds and the current clock. It feeds both the play-count
 * label and the popup shown on click. Each bind sets a fresh click handler on guess_contains that
 * records counting events, then either opens RollMatchDetailActivity or shows a
 * NewBetInputResultFragment through the supplied FragmentManager.
 */
package me.zalverel.module.guess.soccer.rollball_series.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.RollMatchDetailActivity;
import me.zalverel.module.pop.NewBetInputResultFragment;
import me.zalverel.utils.Constant;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.TimeUtils;

/**
 * 滚球新改版
 */
public class RollBallNewEditionAdapter extends CommonListAdapter<EventListBean> {
    private long itemClickTime = -1;
    private String categoryid = "-1";
    private RollBallNewEditionListener listener;
    /**
     * Used only to show the popup for matches that do not open the detail screen.
     */
    private FragmentManager fm;

    public RollBallNewEditionAdapter(Context mContext, List<EventListBean> mDatas, int layoutId, String categoryid,FragmentManager fm) {
        super(mContext, mDatas, layoutId);
        this.categoryid = categoryid;
        this.fm=fm;
    }

    @Override
    public void convert(final int position, final EventListBean eventListBean, ListViewHolder holder) {
        //半场比分
        holder.setVisible(R.id.tvHalf_score, !TextUtils.isEmpty(eventListBean.getHalf_score()));
        holder.setText(R.id.tvHalf_score, eventListBean.getHalf_score());
        //联赛名
        holder.setText(R.id.tvLeague_name, eventListBean.getLeague_name());
        //状态描述
        holder.setVisible(R.id.tvEvent_process_description,true);
        holder.setText(R.id.tvEvent_process_description, eventListBean.getEvent_status_str());
        //开始时间
        holder.setText(R.id.tvEvent_start_time, TimeUtils.getStrTimeMDHM(eventListBean.getEvent_start_time(), true));
        // event_start_time is a string of epoch seconds, compared here with the current time in
        // seconds; a non-numeric value makes Long.parseLong throw.
        final String timeM = TimeUtils.getAfterTimeHM(Long.parseLong(eventListBean.getEvent_start_time()), System.currentTimeMillis() / 1000);

        // Status "0" and "3" show "VS", "1" shows a live score with " - ", and "2" shows a final
        // score with " : ". Only live rows keep llTime visible, and any other value leaves these
        // views untouched.
        switch (eventListBean.getEvent_status()) {
            case "0"://未开赛
                holder.setVisible(R.id.llTime, false);
                //滚球时间设为不显示
                holder.setVisible(R.id.tvEvent_process_description,false);
                holder.setText(R.id.tvGuessScore, "VS");
                break;
            case "1"://滚球
                holder.setVisible(R.id.llTime, true);
                //滚球时间显示
                holder.setTextColorRes(R.id.tvEvent_elapsed_time, R.color.color_fe7b09);
                //比分
                holder.setText(R.id.tvGuessScore, eventListBean.getHome_score() + " - " + eventListBean.getAway_score());
                //event_process_status为1或3时显示进行时间，否则显示进程描述
                if (!"1".equals(eventListBean.getEvent_process_status()) && !"3".equals(eventListBean.getEvent_process_status())) {
                    holder.getView(R.id.tvTime).clearAnimation();
                    holder.setVisible(R.id.tvTime, false);
                    holder.setText(R.id.tvEvent_elapsed_time, eventListBean.getEvent_process_description());
                    holder.setVisible(R.id.tvEvent_process_description,false);
                } else {
                    holder.setText(R.id.tvEvent_elapsed_time, eventListBean.getEvent_elapsed_time());
                    if (mContext != null) {
                        holder.setVisible(R.id.tvTime, true);
                        // Restarts the dot_alpha animation on every bind while the clock runs; the
                        // mContext check guards loadAnimation.
                        holder.getView(R.id.tvTime).startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dot_alpha));
                    }
                }
                break;
            case "2"://完场
                holder.setVisible(R.id.llTime, false);
                //比分
                holder.setText(R.id.tvGuessScore, eventListBean.getHome_score() + " : " + eventListBean.getAway_score());
                break;
            case "3"://中场
                holder.setVisible(R.id.llTime, false);
                holder.setText(R.id.tvGuessScore, "VS");
                break;
        }
        //主客圖標
        GlideLoadUtils.getInstance().glideLoad(mContext, Constant.SOCCER_ICON_URL + eventListBean.getHome_id() + ".png", (ImageView) holder.getView(R.id.imgHomeTeamIcon));
        GlideLoadUtils.getInstance().glideLoad(mContext, Constant.SOCCER_ICON_URL + eventListBean.getAway_id() + ".png", (ImageView) holder.getView(R.id.imgAwayTeamIcon));
        holder.setText(R.id.tvHomeTeam, eventListBean.getHome_team());
        holder.setText(R.id.tvAwayTeam, eventListBean.getAway_team());
        //玩法数
        //sp_count为0且不在滚球时，显示距开赛的时间
        if ("0".equals(eventListBean.getSp_count()) && !"1".equals(eventListBean.getEvent_status())) {
            if (timeM.contains("-")) {
                holder.setVisible(R.id.tvSpCount, false);
            } else {
                holder.setVisible(R.id.tvSpCount, true);
                holder.setText(R.id.tvSpCount, timeM + "后开始");
            }
        } else {
            holder.setVisible(R.id.tvSpCount, true);
            holder.setText(R.id.tvSpCount, "共" + eventListBean.getSp_count() + "种玩法");
        }

        /**
         *点击条目响应
         */
        class Listener implements View.OnClickListener {
            private String categoryid = "-1";

            public Listener(String categoryid) {
                this.categoryid = categoryid;
            }

            @Override
            public void onClick(View view) {
                // 添加指定事件
                JEventUtils.onCountEvent(mContext,"guess_details_all");
                //足球赛事详情id
                HashMap<String, String> footMatchDetailCountidMap = new HashMap<>();
                footMatchDetailCountidMap.put("guess_details_competition_id", eventListBean.getEvent_id());
                JEventUtils.onCountEvent(mContext,"guess_details_id", footMatchDetailCountidMap);
                // Exactly the rows that show a play count, live or with sp_count not "0", open the
                // detail screen. The rest, which show a countdown or nothing, get the popup
                // instead.
                if ("1".equals(eventListBean.getEvent_status()) || !"0".equals(eventListBean.getSp_count())) {//滚球或sp_count != 0
                    Intent intent = new Intent(mContext, RollMatchDetailActivity.class);
                    intent.putExtra("competitionId", eventListBean.getEvent_id());
                    intent.putExtra("categoryId", categoryid);
                    mContext.startActivity(intent);

                    if (listener != null){
                        listener.onSkipDetailCallback();
                    }
                } else {//未在滚球且玩法数为0
                    NewBetInputResultFragment pop = new NewBetInputResultFragment();
                    // The popup text repeats the countdown rule: with '-' in timeM no time is
                    // shown, otherwise the message says how long until the start.
                    if(timeM.contains("-")){
                        pop.initData(NewBetInputResultFragment.BET_STATUS_FAIL, "再看看", "前往赛前", "本场滚球暂未开始", "前往赛前竞猜", null, "roll", false);
                    }else {
                        pop.initData(NewBetInputResultFragment.BET_STATUS_FAIL, "再看看", "前往赛前", "本场滚球暂未开始", "将于" + timeM + "后开始，前往赛前竞猜", null, "roll", false);
                    }
                    pop.show(fm,"roll");
                }

            }
        }
        // A new listener per bind replaces the one left by any earlier item this view showed.
        holder.setOnClickListener(R.id.guess_contains, new Listener(categoryid));

    }


    public void setRollBallNewEditionListener(RollBallNewEditionListener listener) {
        this.listener = listener;
    }

    public interface RollBallNewEditionListener {
        void onSkipDetailCallback();
    }
}
