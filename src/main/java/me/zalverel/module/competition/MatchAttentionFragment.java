/*
 * Attention page. It reuses BaseInstantScoreFragment's list and loading, with the title bar hidden
 * and the adapter in attention mode with its own empty message. Its rows come from
 * getMatchAttentionInfoList. mqttSubscribe does nothing, so this page subscribes to no live-score
 * topics.
 */
package me.zalverel.module.competition;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.hci.R;
import me.zalverel.module.competition.adapter.MatchListInfoAdapter;

/**
 * attention
 */

public class MatchAttentionFragment extends BaseInstantScoreFragment {

    public static MatchAttentionFragment newInstance() {
        MatchAttentionFragment fragment = new MatchAttentionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        rlTitle.setVisibility(View.GONE);

        adapter = new MatchListInfoAdapter(getContext(), this, mockStrList, getActivity(), R.string.noDataAttention, R.drawable.data_no, true);
        adapter.setGuanzhuView(true); //关注界面

        mListView.setAdapter(adapter);
    }

    @Override
    protected List<MatchScoreItemInfoDB> listInterface(InstantMatch match, InstantDetailReq req) {
        // Passes the inherited curTimeline through to the attention list request.
        return match.getMatchAttentionInfoList(req, curTimeline);
    }

    @Override
    protected void mqttSubscribe() {

    }
}
