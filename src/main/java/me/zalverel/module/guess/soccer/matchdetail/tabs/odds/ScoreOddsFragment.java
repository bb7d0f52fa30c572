/*
 * Keeps HotOddsFragment's loading, list and placeholder, and changes only the filter so that just
 * the Correctscore market is listed.
 */
package me.zalverel.module.guess.soccer.matchdetail.tabs.odds;

import me.zalverel.bean.resp.SpListBean;

/**
 * 赛前竞猜的比分玩法：只列赛事信息里的比分（Correctscore）玩法。
 */
public class ScoreOddsFragment extends HotOddsFragment {

    public static ScoreOddsFragment newInstance() {
        return new ScoreOddsFragment();
    }

    @Override
    protected boolean showsMarket(SpListBean sp) {
        return "Correctscore".equals(sp.getSp());
    }
}
