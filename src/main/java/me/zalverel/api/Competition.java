/*
 * Wraps the match comment, prop and league filter endpoints. Most methods return the service's
 * result table untouched; only leagueFilter maps it into a typed response. Access goes through one
 * lazily created instance.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.CompetitionComment;
import me.zalverel.bean.SendCompetition;
import me.zalverel.bean.req.LeagueFilterReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.LeagueFilterResp;

/**
 * 比赛接口：趣味球评论、道具、联赛筛选。
 */
public class Competition {

    /**
     * Lazily set by the synchronized getInstance, so concurrent first calls still share one
     * object.
     */
    private static Competition instance;

    public synchronized static Competition getInstance() {
        if (null == instance) {
            instance = new Competition();
        }
        return instance;
    }

    /**
     * 评论列表
     */
    public HashMap<String, Object> getCommentlist(CompetitionComment req) {
        return ApiCall.map("Competition_getCommentlist", req);
    }

    /**
     * 发表评论，成功时 data 为评论 id
     */
    public HashMap<String, Object> addcomment(SendCompetition req) {
        return ApiCall.map("Competition_addcomment", req);
    }

    /**
     * 评论可用的道具
     */
    public HashMap<String, Object> CommentPropList(UserReq req) {
        return ApiCall.map("Competition_CommentPropList", req);
    }

    /**
     * 联赛筛选，整个结果表转成 LeagueFilterResp；请求失败时为 null
     */
    public LeagueFilterResp leagueFilter(LeagueFilterReq req) {
        HashMap<String, Object> map = ApiCall.map("Competition_leagueFilter", req);
        // Only a null table is rejected here and status is not checked, so a table with a false
        // status is still converted and the caller gets a bean built from it.
        if (map == null) {
            return null;
        }
        return ApiCall.toBean(map, LeagueFilterResp.class);
    }
}
