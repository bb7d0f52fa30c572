/*
 * Binds match entries to rows showing league name, kick-off time, teams and guess count, with a
 * row tap opening match details and an attention control toggling follow state. Row taps go
 * through showMatchDetails, which uses the shared itemClickTime to ignore repeats within a second,
 * records two count events and starts MatchDetailNewEditionActivity with the match's league, time,
 * home team and competition id. The attention tap checks login with PageUtil.isFragmentLogin on
 * the held fragment, then sends the stored uid and token with the target state through
 * AttentionAsync. A true status writes that state back into the row's bean, refreshes the list and
 * posts GuessAllFragmentEvent(3) on the default EventBus.
 */
package me.zalverel.module.guess.soccer.allCompetition.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.api.InstantMatch;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.event.GuessAllFragmentEvent;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.bean.resp.AllMatchResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public class TimeSortRightAdapter extends CommonAdapter<AllMatchResp.DataBean> {

    private Fragment fragment;
    public TimeSortRightAdapter(Context mContext, Fragment fragment, List<AllMatchResp.DataBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
        this.fragment=fragment;
    }

    /**
     * Last accepted row tap in milliseconds, shared by every row; the starting -1 lets the first
     * tap through the debounce.
     */
    protected long itemClickTime = -1;
    @Override
    public void convert(ViewHolder holder, final AllMatchResp.DataBean dataBean, int position, View parent) {
        holder.setText(R.id.tv_leagueName, dataBean.getLeagueName());
        holder.setText(R.id.tv_time, dataBean.getTime());
        holder.setText(R.id.tv_homeTeam, dataBean.getHomeTeam());
        holder.setText(R.id.tv_awayTeam, dataBean.getAwayTeam());
        // The guess count is shown followed by its suffix text, for example 8 gives "8人竞猜".
        holder.setText(R.id.tv_guessOrderTotal, dataBean.getGuessOrderTotal()+"人竞猜");
        //触发跳转方法
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMatchDetails(dataBean);
            }
        });

        ImageView imgAttention = (ImageView) holder.getView(R.id.img_attention);
        if (dataBean.getIsAttention() == 0) { //未关注
            imgAttention.setImageResource(R.drawable.not_interest);
        } else { //已关注
            imgAttention.setImageResource(R.drawable.interest);
        }
        //关注赛事
        holder.setOnClickListener(R.id.action_attention, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with "" gives a String whatever type the stored value has.
                String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
                String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
                //跳转登录页
                if(PageUtil.isFragmentLogin(fragment, 0)){
                    // Defaults to 0 (unfollow) and becomes 1 only when isAttention is 0, so the
                    // request always asks for the opposite of the shown state.
                    int action = 0;
                    if (dataBean.getIsAttention() == 0) { //未关注
                        action = 1;//1 关注
                    }
                    AddAttentionParam param = new AddAttentionParam();
                    param.uid = uid;
                    param.token = token;
                    param.action = action;
                    param.competitionId = dataBean.getCompetitionId()+"";
                    // The bean itself is handed to the task, so the reply updates the list's own
                    // data rather than a copy.
                    new AttentionAsync(mContext,dataBean, param).execute();
                }
            }
        });
    }

    private void showMatchDetails(AllMatchResp.DataBean itemInfo){
        // A tap within 1000 ms of the last accepted one returns early: last tap at 2000 blocks a
        // tap at 2900 (3000 >= 2900) but not one at 3001.
        if(itemClickTime > 0 && itemClickTime+1000 >= System.currentTimeMillis())return;
        // Recorded before launching, so even a failed launch blocks taps for the next second.
        itemClickTime = System.currentTimeMillis();
        // Failures in the event logging or activity start are printed and swallowed instead of
        // crashing the adapter.
        try {
            JEventUtils.onCountEvent(mContext, "guess_details_all");
            //计数统计
            HashMap event = new HashMap<>();
            event.put("guess_details_competition_id", itemInfo.getCompetitionId() + "");
            JEventUtils.onCountEvent(mContext,"guess_details_id",event);
            Intent intent= new Intent(mContext,MatchDetailNewEditionActivity.class);
            intent.putExtra("leagueName",itemInfo.getLeagueName());
            intent.putExtra("openTime", itemInfo.getTime());
            intent.putExtra("homeName", itemInfo.getHomeTeam());
            intent.putExtra("competitionId", itemInfo.getCompetitionId()+"");
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注赛事(取消关注)
     */
    class AttentionAsync extends ApiBaseAsyncTask {
        AllMatchResp.DataBean itemInfo;
        AddAttentionParam param;
        AttentionAsync(Context context,AllMatchResp.DataBean itemInfo, AddAttentionParam param) {
            // Progress text follows the action: guanZhuAction0 for unfollow (0), guanZhuAction1
            // for follow (1).
            super(context, param.action == 0 ? R.string.guanZhuAction0 : R.string.guanZhuAction1,true);
            this.itemInfo = itemInfo;
            this.param = param;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... v) {
            // Keeps the task running for at least 500 ms: a 150 ms request sleeps another 350 ms,
            // and a 600 ms request does not sleep.
            long startTime = System.currentTimeMillis();
            HashMap<String, Object> result = InstantMatch.getInstance().getOperateAttention(param);
            long difTime = System.currentTimeMillis() - startTime;
            if (difTime < 500) {
                try {
                    Thread.sleep(500 - difTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // The network error toast appears only for a null, empty or status-less result; a
            // false status is silent and changes nothing.
            if(result != null && result.size()!=0 && result.containsKey("status")){
                boolean status = (boolean) result.get("status");
                if(status == true){
                    // The bean now holds the requested state, and notifyDataSetChanged rebinds
                    // rows so the attention icon shows it.
                    itemInfo.setIsAttention(param.action);
                    notifyDataSetChanged();

                    EventBus.getDefault().post(new GuessAllFragmentEvent(3));
                }
            }else{
                me.zalverel.utils.ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT,true);
            }
        }
    }
}
