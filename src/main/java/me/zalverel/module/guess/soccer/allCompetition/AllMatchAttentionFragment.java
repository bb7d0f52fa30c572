/*
 * Shows the followed-matches tab on top of the score list in BaseInstantScoreFragment. It hides
 * the base title bar, fills the list first from locally stored match rows, and fetches further
 * data through getMatchAttentionInfoList. The base subscription step is overridden to do nothing,
 * and outside refresh requests go to the base refresh listener.
 */
package me.zalverel.module.guess.soccer.allCompetition;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.competition.BaseInstantScoreFragment;
import me.zalverel.module.competition.adapter.MatchListInfoAdapter;

public class AllMatchAttentionFragment extends BaseInstantScoreFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        //屏蔽篮球足球切换条框
        rlTitle.setVisibility(View.GONE);

        // The list is assigned to mockStrList before the adapter is built, so the adapter is
        // constructed with the database rows.
        List<MatchScoreItemInfoDB> matchList = MatchScoreItemInfoDB.getDBList(HciApplication.getContext(), 4, 15, null, null);
        mockStrList = matchList;
        adapter = new MatchListInfoAdapter(getContext(), this, mockStrList, getActivity(), R.string.noDataAttention, R.drawable.no_list_data, true);
        adapter.setGuanzhuView(true);
        mListView.setAdapter(adapter);
    }

    @Override
    protected List<MatchScoreItemInfoDB> listInterface(InstantMatch instantMatch, InstantDetailReq detailReq) {
        // Passes the base class's curTimeline with the request, so this list is fetched for the
        // same timeline the base fragment tracks.
        return instantMatch.getMatchAttentionInfoList(detailReq, curTimeline);
    }

    /**
     * Overridden empty, so the base class's subscription step does nothing for this tab.
     */
    @Override
    protected void mqttSubscribe() {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void refreshData(){
        // Called from AllMatchFragment.refreshItemData when a refresh event arrives.
        refreshMatchList.updateListener();
    }
}
