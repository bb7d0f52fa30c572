/*
 * Shows the gold-beans ranking on top of BaseTopSpotFragment. initAdapter binds
 * TopSpotBeansAdapter to the shared mDatas and asks for data with getData(false). Each JSON result
 * string passed to topSpotData is parsed into TopSpotBeansResp, and its rank list replaces the
 * rows in place.
 */
package me.zalverel.module.guess.soccer.topspot;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.resp.TopSpotBeansResp;
import me.zalverel.module.guess.soccer.topspot.adapter.TopSpotBeansAdapter;

public class TopSpotBeansListFragment extends BaseTopSpotFragment {
    private TopSpotBeansAdapter topSpotBeansAdapter;
    private List<TopSpotBeansResp.DataBean.RanklistBean> mDatas = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so rankType is set in time for the header and the request.
        // TopSpotMainFragment passes 4 here.
        rankType = getArguments().getInt("rankType");
    }

    @Override
    protected void topSpotData(String result) {
        Gson gson = new Gson();
        // The whole result string is parsed into the response type for this ranking.
        TopSpotBeansResp topSpotBeansResp = gson.fromJson(result, TopSpotBeansResp.class);
        TopSpotBeansResp.DataBean data = topSpotBeansResp.getData();
        List<TopSpotBeansResp.DataBean.RanklistBean> ranklist = data.getRanklist();
        // The old rows are cleared only when the new list is non-empty. An empty response leaves
        // the old rows and appends nothing.
        if(ranklist.size() > 0)
            mDatas.clear();
        // For example, with 10 old rows and 8 new ones, the list ends with just the 8 new rows.
        mDatas.addAll(ranklist);
        topSpotBeansAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        // The adapter shares mDatas, so topSpotData edits it in place and notifies rather than
        // replacing it.
        topSpotBeansAdapter = new TopSpotBeansAdapter(getContext(),mDatas,-1,-1);
        lvTopSpot.setAdapter(topSpotBeansAdapter);
        getData(false);
    }
}
