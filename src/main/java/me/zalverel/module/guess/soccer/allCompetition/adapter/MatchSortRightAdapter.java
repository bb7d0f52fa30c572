/*
 * Binds match entries to rows showing date, kick-off time, teams and guess count, and wires two
 * actions per row. A row tap goes through showMatchDetails, which uses the shared itemClickTime to
 * drop repeat taps within a second, logs two count events and opens MatchDetailNewEditionActivity.
 * A tap on the attention control first checks login through PageUtil.isFragmentLogin on the held
 * fragment, then builds an AddAttentionParam from the stored uid and token and runs
 * AttentionAsync. On a true status the task writes the new follow state into the same data bean,
 * refreshes the list and posts a GuessAllFragmentEvent(3) on the default EventBus.
 */
package me.zalverel.module.guess.soccer.allCompetition.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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

public class MatchSortRightAdapter extends CommonAdapter<AllMatchResp.DataBean> {

    private Fragment fragment;
    private Activity activity;
    public MatchSortRightAdapter(Context mContext, Fragment fragment, List<AllMatchResp.DataBean> mDatas, int layoutId, Activity context) {
        super(mContext, mDatas, layoutId);
        this.activity=context;
        this.fragment=fragment;
    }

    /**
     * Time in milliseconds of the last accepted row tap, shared by all rows; -1 means no tap yet,
     * so the first tap always passes the check in showMatchDetails.
     */
    protected long itemClickTime = -1;
    @Override
    public void convert(ViewHolder holder, final AllMatchResp.DataBean dataBean, int position, View parent) {
        TextView tv_leagueName = holder.getView(R.id.tv_leagueName);
        // The view named for the league is used here to show the match date, and its colour is
        // reset to grey on every bind.
        tv_leagueName.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        holder.setText(R.id.tv_leagueName, dataBean.getDate()); //日期
        holder.setText(R.id.tv_time, dataBean.getTime()); //时间
        holder.setText(R.id.tv_homeTeam, dataBean.getHomeTeam());
        holder.setText(R.id.tv_awayTeam, dataBean.getAwayTeam());
        holder.setText(R.id.tv_guessOrderTotal, dataBean.getGuessOrderTotal()+"人竞猜");
        //跳转详情页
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
                // Prefixing "" turns whatever getData returns into a String.
                String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
                String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
                //跳转登录页
                if(PageUtil.isFragmentLogin(fragment, 0)){
                    // action is the state to move to: a bean with isAttention 0 gives action 1
                    // (follow), and any other value gives action 0 (unfollow).
                    int action = 0;
                    if (dataBean.getIsAttention() == 0) { //未关注
                        action = 1;
                    }
                    AddAttentionParam param = new AddAttentionParam();
                    param.uid = uid;
                    param.token = token;
                    param.action = action;
                    param.competitionId = dataBean.getCompetitionId()+"";
                    // The task keeps a reference to this row's bean, so a successful reply updates
                    // the object the list is showing.
                    new AttentionAsync(mContext,dataBean, param).execute();
                }
            }
        });
    }


    private void showMatchDetails(AllMatchResp.DataBean itemInfo){
        // Drops taps within 1000 ms of the last accepted one: after a tap at 5000, a tap at 5800
        // returns because 6000 >= 5800, while one at 6001 goes through.
        if(itemClickTime > 0 && itemClickTime+1000 >= System.currentTimeMillis())return;
        // The time is stored before the try, so a tap whose launch fails still opens a new
        // one-second window.
        itemClickTime = System.currentTimeMillis();
        // Any exception from the event calls or the activity start is printed and swallowed, so a
        // tap cannot crash the list.
        try {
            JEventUtils.onCountEvent(mContext, "guess_details_all");
            //计数统计
            HashMap event = new HashMap<>();
            event.put("guess_details_competition_id", itemInfo.getCompetitionId() + "");
            JEventUtils.onCountEvent(mContext,"guess_details_id",event);
            // The competition id is passed as a String extra, built by string concatenation.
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
        AttentionAsync(Context context, AllMatchResp.DataBean itemInfo, AddAttentionParam param) {
            // The progress text is chosen by action: guanZhuAction0 when unfollowing (0),
            // guanZhuAction1 when following (1).
            super(context, param.action == 0 ? R.string.guanZhuAction0 : R.string.guanZhuAction1,true);
            this.itemInfo = itemInfo;
            this.param = param;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... v) {
            // Pads the request to at least 500 ms: a call that returns in 200 ms sleeps 300 ms
            // more, while one taking 700 ms returns at once; an interrupted sleep is logged and
            // the result returned early.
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
            // Only a null, empty or status-less map shows the network error toast; a status that
            // is present but false leaves the row unchanged with no message.
            if(result != null && result.size()!=0 && result.containsKey("status")){
                boolean status = (boolean) result.get("status");
                if(status == true){
                    // Storing the action as the new isAttention flips the icon on the rebind that
                    // notifyDataSetChanged triggers.
                    itemInfo.setIsAttention(param.action);
                    notifyDataSetChanged();

                    EventBus.getDefault().post(new GuessAllFragmentEvent(3));  //通知关注状态已改变
                }
            }else{
                me.zalverel.utils.ToastUtil.show(HciApplication.getContext(), R.string.networkErrorPrompt, Toast.LENGTH_SHORT,true);
            }
        }
    }
}
