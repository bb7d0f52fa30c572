/*
 * Binds each market to a row with an icon, title, notes and a grid of options. A tap on an option
 * opens one of two bet windows, chosen by the roll flag. When oddsChanged is set, each bind hands
 * the grid adapter the options last shown for that market, so odds can be compared. shownOps is
 * updated on every bind either way. setEventData must be called before any option is tapped,
 * because the bet windows read the event id and the teams from it.
 */
package me.zalverel.module.guess.soccer.matchdetail.tabs.odds.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter.RollDetailItemAdapter;
import me.zalverel.module.guess.soccer.rollball_series.RollBallBettingDialog;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.views.CustomGridView;

/**
 * 竞猜页的赔率列表：一行一种玩法（图标、名称、说明和选项格子）。选一个开着的选项打开投注窗，
 * 滚球用滚球投注窗，赛前用投注输入窗。赔率推送改了某行时，那一行的格子对比上次的赔率标出涨跌。
 */
public class OddsAdapter extends CommonRecyclerAdapter<SpListBean> {

    /**
     * Fixed at construction; it picks the bet window in showBetWindow.
     */
    private boolean roll;
    /**
     * It stays in effect for every later bind until it is reset; there is no automatic reset.
     */
    private boolean oddsChanged = false;
    private EventInfoResp.DataBean eventData;
    /**
     * 每种玩法上次显示的选项，赔率变化时拿来对比
     */
    private Map<String, List<SpListBean.OpListBean>> shownOps = new HashMap<>();

    public OddsAdapter(Context context, List<SpListBean> data, boolean roll, ItemLayoutProvider<SpListBean> itemLayoutProvider) {
        super(context, data, itemLayoutProvider);
        this.roll = roll;
    }

    /**
     * 投注窗要用的比赛信息：赛事id和主客队
     */
    public void setEventData(EventInfoResp.DataBean eventData) {
        this.eventData = eventData;
    }

    public void setOddsChanged(boolean oddsChanged) {
        this.oddsChanged = oddsChanged;
    }

    /**
     * Same as setOddsChanged.
     */
    public void setHighlight(boolean highlight) {
        setOddsChanged(highlight);
    }

    @Override
    public void convert(ViewHolderRv holder, final SpListBean item) {
        // 无数据的占位行只有图和文字
        if (item.isNullData()) {
            // The placeholder returns before the title, icon or grid views are touched; those
            // views exist only in the market layout.
            return;
        }
        holder.setText(R.id.tv_listTitle, item.getName());
        holder.setText(R.id.tv_listNotes, item.getNotes());
        holder.getView(R.id.tv_listNotes).setSelected(true);
        holder.setImageResource(R.id.imgHotType, marketIcon(item.getSp()));

        CustomGridView gvHot = holder.getView(R.id.gv_hot);
        final List<SpListBean.OpListBean> opList = item.getOp_list();
        // With no options the grid is hidden and no listener is set, but the title, notes and icon
        // stay.
        if (opList == null || opList.isEmpty()) {
            gvHot.setVisibility(View.GONE);
            return;
        }
        gvHot.setVisibility(View.VISIBLE);
        // Three options give three columns; any other count, for example 2, 4 or 5, gives two.
        gvHot.setNumColumns(opList.size() == 3 ? 3 : 2);
        RollDetailItemAdapter itemAdapter = new RollDetailItemAdapter(mContext, null, opList, R.layout.gridview_item_hot);
        if (oddsChanged) {
            // The lookup gives null the first time a market code is bound.
            itemAdapter.setOldOpList(shownOps.get(item.getSp()));
        }
        // Stored after the old list has been passed on, so the next bind of this market compares
        // against these options.
        shownOps.put(item.getSp(), opList);
        itemAdapter.setFirst(false);
        itemAdapter.setListener(new RollDetailItemAdapter.RollDetailItemListener() {
            @Override
            public void onSelectItem(int position) {
                // position indexes the opList captured in this bind, which matches the grid's
                // data.
                showBetWindow(item, opList.get(position));
            }
        });
        gvHot.setAdapter(itemAdapter);
    }

    private void showBetWindow(SpListBean sp, SpListBean.OpListBean op) {
        // mContext must be a FragmentActivity, so the adapter has to be built with an activity
        // context.
        FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
        if (roll) {
            List<RollBallBettingResp> bets = new ArrayList<>();
            bets.add(new RollBallBettingResp(op.getName(), sp.getName(), eventData.getHome_team(), eventData.getAway_team(),
                    op.getOdds(), eventData.getEvent_id(), op.getOid(), op.getOp(), sp.getSp(), op.getHeader()));
            RollBallBettingDialog bettingDialog = new RollBallBettingDialog();
            bettingDialog.setmData(bets, true);
            bettingDialog.show(fm, "rollBall_bet");
        } else {
            // The title is built as "home VS away". odds and oid must be numeric strings here,
            // because Double.valueOf and Integer.valueOf parse them.
            new BetInputPopWindow(eventData.getHome_team() + " VS " + eventData.getAway_team(), sp.getName(), op.getName(),
                    Double.valueOf(op.getOdds()), eventData.getEvent_id(), sp.getSp(), op.getOp(), Integer.valueOf(op.getOid()), fm).show(fm, "hot_bat");
        }
    }

    /**
     * 玩法图标；没有对应图标的玩法用比赛图标
     */
    private int marketIcon(String sp) {
        // Codes are compared case-sensitively. "Win" gives hot_win, while "win", null or an
        // unknown code falls through to hot_vs.
        if ("Oddeven".equals(sp)) {
            return R.drawable.hot_oddeven;
        } else if ("Overunder".equals(sp)) {
            return R.drawable.hot_overunder;
        } else if ("Totalgoals".equals(sp)) {
            return R.drawable.hot_totalgoals;
        } else if ("Win".equals(sp)) {
            return R.drawable.hot_win;
        } else if ("Correctscore".equals(sp)) {
            return R.drawable.hot_correctscore;
        } else if ("Firstgoalteam".equals(sp)) {
            return R.drawable.hot_firstgoalteam;
        } else if ("HFtotal".equals(sp)) {
            return R.drawable.hot_hftotal;
        } else if ("Numbg".equals(sp)) {
            return R.drawable.hot_numbg;
        }
        return R.drawable.hot_vs;
    }
}
