/*
 * Passes guessing-order, match-list and ranking requests to named endpoints and returns the result
 * tables unchanged. No call converts data or checks status, so callers must do both. One lazily
 * created instance serves every caller.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.GuessOrderListReq;
import me.zalverel.bean.req.AllMatchReq;
import me.zalverel.bean.req.TopSpotReq;
import me.zalverel.bean.req.UserReq;

/**
 * 竞猜接口：下注、竞猜记录、赛事列表、排行。
 */
public class GuessOrder {

    /**
     * Filled on the first synchronized getInstance call.
     */
    private static GuessOrder instance;

    public synchronized static GuessOrder getInstance() {
        if (null == instance) {
            instance = new GuessOrder();
        }
        return instance;
    }

    /**
     * 下注，成功时 data 为竞猜单 id
     */
    public HashMap<String, Object> addGuessOrder(GuessOrderAddReq req) {
        return ApiCall.map("GuessOrder_addGuessOrder", req);
    }

    /**
     * 我的竞猜记录
     */
    public HashMap<String, Object> getOrderList(GuessOrderListReq req) {
        return ApiCall.map("GuessOrder_getOrderList", req);
    }

    /**
     * 按联赛分组的赛事
     */
    public HashMap<String, Object> matcheslist(UserReq req) {
        // matcheslist and timeline send the same UserReq and differ only in the endpoint, so the
        // grouping is decided by the service.
        return ApiCall.map("GuessOrder_matcheslist", req);
    }

    /**
     * 按时间分组的赛事
     */
    public HashMap<String, Object> timeline(UserReq req) {
        return ApiCall.map("GuessOrder_timeline", req);
    }

    /**
     * 某联赛或某天的全部赛事
     */
    public HashMap<String, Object> allmatches(AllMatchReq req) {
        return ApiCall.map("GuessOrder_allmatches", req);
    }

    /**
     * 排行榜
     */
    public HashMap<String, Object> rank(TopSpotReq req) {
        return ApiCall.map("GuessOrder_rank", req);
    }
}
