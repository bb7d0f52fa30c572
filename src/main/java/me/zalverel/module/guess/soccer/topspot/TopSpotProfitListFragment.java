/*
 * Shows the profit ranking on top of BaseTopSpotFragment. initAdapter binds TopSpotProfitAdapter
 * to the shared mDatas and asks for data with getData(false). Each JSON result string passed to
 * topSpotData is parsed into TopSpotProfitResp, and its rank list replaces the rows in place.
 */
package me.zalverel.module.guess.soccer.topspot;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.resp.TopSpotProfitResp;
import me.zalverel.module.guess.soccer.topspot.adapter.TopSpotProfitAdapter;

public class TopSpotProfitListFragment extends BaseTopSpotFragment {

    private TopSpotProfitAdapter topSpotProfitAdapter;
    private List<TopSpotProfitResp.DataBean.RanklistBean> mDatas = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so rankType is set in time for the header and the request. The
        // argument comes from TopSpotMainFragment.initFragment.
        rankType = getArguments().getInt("rankType");
    }

    @Override
    protected void topSpotData(String result) {
        Gson gson = new Gson();
        // The whole result string is parsed into the response type for this ranking.
        TopSpotProfitResp topSpotProfitResp = gson.fromJson(result, TopSpotProfitResp.class);
        TopSpotProfitResp.DataBean data = topSpotProfitResp.getData();
        List<TopSpotProfitResp.DataBean.RanklistBean> ranklist = data.getRanklist();
        // The old rows are cleared only when the new list is non-empty. An empty response leaves
        // the old rows and appends nothing.
        if(ranklist.size() > 0)
            mDatas.clear();
        // For example, with 10 old rows and 8 new ones, the list ends with just the 8 new rows.
        mDatas.addAll(ranklist);
        topSpotProfitAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        // The adapter shares mDatas, so topSpotData edits it in place and notifies rather than
        // replacing it.
        topSpotProfitAdapter = new TopSpotProfitAdapter(getContext(),mDatas,-1,-1);
        lvTopSpot.setAdapter(topSpotProfitAdapter);
        getData(false);
    }
}
