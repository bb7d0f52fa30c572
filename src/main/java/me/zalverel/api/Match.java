/*
 * Wraps the match endpoints. getGuessHotMatches converts data into HotMatchData items, while the
 * others return the result table as is. matchBets is the only call sent without a request object.
 */
package me.zalverel.api;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.req.MatchListReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.HotMatchData;

/**
 * 竞猜比赛接口：热门比赛、我的比赛、下注额度。
 */
public class Match {

    private static Match instance;

    public synchronized static Match getInstance() {
        if (null == instance) {
            instance = new Match();
        }
        return instance;
    }

    /**
     * 竞猜首页的热门比赛
     */
    public HashMap<String, Object> getGuessHotMatch(UserReq req) {
        return ApiCall.map("Match_getGuessHotMatch", req);
    }

    /**
     * 资讯页的热门比赛，data 转成列表；请求失败或 status 不为 true 时返回 null
     */
    public List<HotMatchData> getGuessHotMatches(UserReq req) {
        HashMap<String, Object> map = ApiCall.map("Match_getGuessHotMatches", req);
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        // Nothing is posted here, so unlike the expert and news lists this one is never sent to
        // the cache.
        return ApiCall.toList(map.get("data"), HotMatchData.class);
    }

    /**
     * 比赛列表
     */
    public HashMap<String, Object> matchlist(MatchListReq req) {
        return ApiCall.map("Match_matchlist", req);
    }

    /**
     * 可选的下注额度，data 为列表
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> matchBets() {
        // Only the endpoint name and result class are passed; the raw HashMap class is why
        // unchecked is suppressed.
        return ApiCall.invoke("Match_matchBets", HashMap.class);
    }
}
