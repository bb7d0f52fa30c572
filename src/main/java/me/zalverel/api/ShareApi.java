/*
 * Sends a ShareReq to the share endpoint and returns the raw result table through a lazily created
 * singleton.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ShareReq;

/**
 * 分享接口。
 */
public class ShareApi {

    private static ShareApi instance;

    public synchronized static ShareApi getInstance() {
        if (null == instance) {
            instance = new ShareApi();
        }
        return instance;
    }

    /**
     * 分享链接，data 里有 Url
     */
    public HashMap<String, Object> list(ShareReq req) {
        return ApiCall.map("ShareApi_list", req);
    }
}
