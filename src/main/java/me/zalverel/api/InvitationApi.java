/*
 * Forwards invitation requests to named endpoints and returns each raw result table, leaving
 * status checks and data conversion to callers. One lazily created instance is shared.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ApprenticeReq;
import me.zalverel.bean.req.UserReq;

/**
 * 邀请（代理）接口：邀请码、排行、徒弟列表、广播。
 */
public class InvitationApi {

    /**
     * Assigned on the first synchronized getInstance call.
     */
    private static InvitationApi instance;

    public synchronized static InvitationApi getInstance() {
        if (null == instance) {
            instance = new InvitationApi();
        }
        return instance;
    }

    /**
     * 邀请首页数据
     */
    public HashMap<String, Object> getMainData(UserReq req) {
        return ApiCall.map("InvitationApi_getMainData", req);
    }

    /**
     * 邀请排行
     */
    public HashMap<String, Object> getRanking(UserReq req) {
        return ApiCall.map("InvitationApi_getRanking", req);
    }

    /**
     * 徒弟列表
     */
    public HashMap<String, Object> getApprenticelist(ApprenticeReq req) {
        // The only call taking ApprenticeReq; the others send just a UserReq.
        return ApiCall.map("InvitationApi_getApprenticelist", req);
    }

    /**
     * 邀请广播
     */
    public HashMap<String, Object> broadcast(UserReq req) {
        return ApiCall.map("InvitationApi_broadcast", req);
    }
}
