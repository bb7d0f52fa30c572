/*
 * Shows the bet ranking on top of BaseTopSpotFragment. initAdapter binds TopSpotBetAdapter to the
 * shared mDatas and asks for data with getData(false). Each JSON result string passed to
 * topSpotData is parsed into TopSpotBetResp, and its rank list replaces the rows in place.
 */
package me.zalverel.module.guess.soccer.topspot;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.resp.TopSpotBetResp;
import me.zalverel.module.guess.soccer.topspot.adapter.TopSpotBetAdapter;

public class TopSpotBetListFragment extends BaseTopSpotFragment {
    private TopSpotBetAdapter topSpotBetAdapter;
    private List<TopSpotBetResp.DataBean.RanklistBean> mDatas = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so rankType is set in time for the header and the request.
        // TopSpotMainFragment passes 3 here.
        rankType = getArguments().getInt("rankType");
    }

    @Override
    protected void topSpotData(String result) {
        Gson gson = new Gson();
        // The whole result string is parsed into the response type for this ranking.
        TopSpotBetResp topSpotBetResp = gson.fromJson(result, TopSpotBetResp.class);
        TopSpotBetResp.DataBean data = topSpotBetResp.getData();
        List<TopSpotBetResp.DataBean.RanklistBean> ranklist = data.getRanklist();
        // The old rows are cleared only when the new list is non-empty. An empty response leaves
        // the old rows and appends nothing.
        if(ranklist.size() > 0)
            mDatas.clear();
        // For example, with 10 old rows and 8 new ones, the list ends with just the 8 new rows.
        mDatas.addAll(ranklist);
        topSpotBetAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        // The adapter shares mDatas, so topSpotData edits it in place and notifies rather than
        // replacing it.
        topSpotBetAdapter = new TopSpotBetAdapter(getContext(),mDatas,-1,-1);
        lvTopSpot.setAdapter(topSpotBetAdapter);
        getData(false);
    }

}
