/*
 * Binds each sub-entry of a series guess order into a row showing the two teams, the status text,
 * the pick names, the odds and the draw result. Taps on the match area go to a single listener,
 * which is not told which row was tapped. The status text is red when the status code is "1" or
 * "4" and gray for any other code.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.resp.MyGuessListResp;
import me.zalverel.hci.R;

public class MyGuessSeriesItemListAdapter extends CommonRecyclerAdapter<MyGuessListResp.DataBean.OrderListBean.SubBean> {

    private RollSeriesItemListener rollSeriesItemListener;

    public MyGuessSeriesItemListAdapter(Context mContext, List<MyGuessListResp.DataBean.OrderListBean.SubBean> mData, int layoutId) {
        super(mContext, mData, layoutId);
    }

    @Override
    public void convert(ViewHolderRv holder, final MyGuessListResp.DataBean.OrderListBean.SubBean item) {
        holder.setText(R.id.tvMatchTeam, item.getHome_team() + " VS " + item.getAway_team());
        holder.setText(R.id.tvStatus, item.getStatus_str());

        // Both branches set a color, so no row keeps the color left by an earlier binding of the
        // same view.
        if ("1".equals(item.getStatus()) || "4".equals(item.getStatus())) {
            holder.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.red_D6332E));
        } else {
            holder.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.defaultGrayText6));
        }
        holder.setText(R.id.tvSpName, item.getSp_name());
        holder.setText(R.id.tvOpName, item.getOp_name());
        holder.setText(R.id.tvOdds, item.getOp_odds());
        holder.setText(R.id.tvdDrawResult, item.getDraw_result());
        // The field is read when the tap happens, not at bind time, so a listener set after
        // binding still gets clicks; with no listener set, taps do nothing.
        holder.getView(R.id.ll_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rollSeriesItemListener != null) {
                    rollSeriesItemListener.onItemClick();
                }
            }
        });
    }

    public interface RollSeriesItemListener {
        void onItemClick();
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public void setRollSeriesItemListener(RollSeriesItemListener rollSeriesItemListener) {
        this.rollSeriesItemListener = rollSeriesItemListener;
    }

}
