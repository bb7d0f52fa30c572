/*
 * Shows the match list of one category tab. It reads the category id and tab position from the
 * arguments MatchMainFragment sets, builds the list adapter after the base views exist, and loads
 * pages through Match.matchlist.
 */
package me.zalverel.module.guess.soccer;

import android.os.Bundle;

import java.util.HashMap;

import me.zalverel.api.Match;
import me.zalverel.bean.req.MatchListReq;
import me.zalverel.module.guess.adapter.GuessListInfoAdapter;

public class MyMatchFragment extends BaseMatchFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guessType = getArguments().getString("id");
        index = getArguments().getInt("index");
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter is made after super.initView because it needs mListView, and before any load
        // result arrives, which uses adapter.
        adapter = new GuessListInfoAdapter(mockStrList, getActivity(), this, getFragmentManager(), mLinks, bannerData);
        mListView.setAdapter(adapter);
    }

    @Override
    protected HashMap<String, Object> listInterface(Match match, MatchListReq matchListReq) {
        return match.matchlist(matchListReq);
    }

}
