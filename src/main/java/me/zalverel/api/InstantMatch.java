/*
 * Loads the live, fixture, result and followed match lists through one shared routine. That
 * routine sends the request as JSON plus a timeline, converts data into match items, marks day
 * boundaries, and posts page 1 to the database cache tagged with a list type from 1 to 4. initial
 * picks its response class from the same flag it sends to the service.
 */
package me.zalverel.api;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.req.AddAttentionParam;
import me.zalverel.bean.req.ScreenReq;
import me.zalverel.bean.resp.CountryFiltrateResp;
import me.zalverel.bean.resp.MatchFiltrateResp;
import me.zalverel.bean.resp.screen.ScreenResp;
import me.zalverel.databaseEvent.DatabaseHelperMessageEvent;

/**
 * 即时比分接口：即时、赛程、赛果、关注列表，关注操作，地区筛选。
 */
public class InstantMatch {

    /**
     * Lazily created by the synchronized getInstance.
     */
    private static InstantMatch instance;

    public synchronized static InstantMatch getInstance() {
        if (null == instance) {
            instance = new InstantMatch();
        }
        return instance;
    }

    /**
     * 即时比分
     */
    public List<MatchScoreItemInfoDB> getInstantMatchInfoList(InstantDetailReq req, String timeline) {
        // The second argument is the list type posted with page 1; each public method fixes its
        // own value from 1 to 4.
        return matchList("InstantMatch_getInstantMatchInfoList", 1, req, timeline);
    }

    /**
     * 赛程
     */
    public List<MatchScoreItemInfoDB> getMatchScheduleInfoList(InstantDetailReq req, String timeline) {
        return matchList("InstantMatch_getMatchScheduleInfoList", 2, req, timeline);
    }

    /**
     * 赛果
     */
    public List<MatchScoreItemInfoDB> getMatchResultInfoList(InstantDetailReq req, String timeline) {
        return matchList("InstantMatch_getMatchResultInfoList", 3, req, timeline);
    }

    /**
     * 关注的比赛
     */
    public List<MatchScoreItemInfoDB> getMatchAttentionInfoList(InstantDetailReq req, String timeline) {
        return matchList("InstantMatch_getMatchAttentionInfoList", 4, req, timeline);
    }

    /**
     * 请求 req 这一页的比赛，timeline 为已显示的最后一场的 dataYear，一并传给服务端。data 转成列表，
     * 标出每天的第一场（第 1 页不看 timeline），第 1 页按 type 交给数据库缓存；请求失败或 status 不为
     * true 时返回 null。
     */
    @SuppressWarnings("unchecked")
    private List<MatchScoreItemInfoDB> matchList(String name, int type, InstantDetailReq req, String timeline) {
        // invoke is handed the raw HashMap class, hence the unchecked suppression; the request
        // goes as JSON and timeline as a separate argument.
        HashMap<String, Object> map = ApiCall.invoke(name, HashMap.class, ApiCall.toJson(req), timeline);
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        List<MatchScoreItemInfoDB> list = ApiCall.toList(map.get("data"), MatchScoreItemInfoDB.class);
        if (list == null) {
            return null;
        }
        boolean firstPage = req.getPage() == 1;
        // Passing null on page 1 keeps a timeline left from an earlier list from affecting a fresh
        // one; later pages pass it so marking continues from the last match already shown.
        MatchScoreItemInfoDB.markShowYear(list, firstPage ? null : timeline);
        if (firstPage) {
            EventBus.getDefault().post(new DatabaseHelperMessageEvent<>(
                    DatabaseHelperMessageEvent.ScoreDataHelper, list, type));
        }
        return list;
    }

    /**
     * 关注或取消关注比赛
     */
    public HashMap<String, Object> getOperateAttention(AddAttentionParam req) {
        return ApiCall.map("InstantMatch_getOperateAttention", req);
    }

    /**
     * 筛选条件：flag 0 地区（ScreenResp），1 国家（CountryFiltrateResp），2 联赛（MatchFiltrateResp），
     * 整个结果表转成对应的类；请求失败时为 null
     */
    @SuppressWarnings("unchecked")
    public Object initial(ScreenReq req, int flag) {
        // flag is sent to the service and also used below, so the request and the chosen class
        // always match.
        HashMap<String, Object> map = ApiCall.invoke("InstantMatch_initial", HashMap.class, ApiCall.toJson(req), flag);
        if (map == null) {
            return null;
        }
        switch (flag) {
            case 0:
                return ApiCall.toBean(map, ScreenResp.class);
            case 1:
                return ApiCall.toBean(map, CountryFiltrateResp.class);
            // Any flag other than 0 or 1 lands here; for example flag 5 is sent as 5 and the
            // result still becomes a MatchFiltrateResp.
            default:
                return ApiCall.toBean(map, MatchFiltrateResp.class);
        }
    }
}
