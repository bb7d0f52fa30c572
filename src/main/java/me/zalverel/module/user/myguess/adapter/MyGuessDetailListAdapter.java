/*
 * Renders the sub-orders of one guess order into list rows through CommonListAdapter's convert
 * callback: kickoff time, the teams with or without a score, the chosen option with its odds, and
 * a status text. Tapping a row records two JEventUtils count events and opens the match detail
 * screen for that event.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.OrderInfoResp;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.utils.TimeUtils;

public class MyGuessDetailListAdapter extends CommonListAdapter<OrderInfoResp.DataBean.SubBean> {

    public MyGuessDetailListAdapter(Context context, List<OrderInfoResp.DataBean.SubBean> data, int layoutId) {
        super(context, data, layoutId, -1, -1);
    }

    @Override
    public void convert(int position, final OrderInfoResp.DataBean.SubBean item, ListViewHolder holder) {
        // event_start_time is a seconds string; multiplying by 1000 gives milliseconds, e.g.
        // "1500000000" becomes 1500000000000, which is passed to TimeUtils as a string. Every
        // space in the formatted result becomes a line break.
        long l = Long.valueOf(item.getEvent_start_time()) * 1000L;
        holder.setText(R.id.tvEventStartTime, TimeUtils.getStrTimeMDHM("" + l).replace(" ", "\n"));
        // Status "0" or "3" shows the teams around "VS" with no score; any other status puts the
        // home:away score between the names.
        if ("0".equals(item.getStatus()) || "3".equals(item.getStatus())) {
            holder.setText(R.id.tvTeam, item.getHome_team() + "\n" + "VS" + "\n" + item.getAway_team());
        } else {
            holder.setText(R.id.tvTeam, item.getHome_team() + "\n" + item.getHome_score() + ":" + item.getAway_score()
                    + "\n" + item.getAway_team());
        }
        holder.setText(R.id.tvOpNameOdds, item.getOp_name() + "\n(" + item.getOp_odds() + ")");
        holder.setText(R.id.tvStatusStr, item.getStatus_str());

        holder.getView(R.id.llMatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first event counts every detail tap; the second carries the event id under
                // guess_details_competition_id.
                JEventUtils.onCountEvent(mContext, "guess_details_all");
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("guess_details_competition_id", item.getEvent_id());
                JEventUtils.onCountEvent(mContext, "guess_details_id", hashMap);
                Intent intent = new Intent(mContext, MatchDetailNewEditionActivity.class);
                intent.putExtra("homeName", item.getHome_team());
                intent.putExtra("awayName", item.getAway_team());
                intent.putExtra("competitionId", item.getEvent_id());
                mContext.startActivity(intent);
            }
        });
    }
}
