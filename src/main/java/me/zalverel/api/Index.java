/*
 * Sends an IndexReq to the category endpoint and returns the raw result table through a lazily
 * created singleton.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.IndexReq;

/**
 * 兑换首页接口。
 */
public class Index {

    private static Index instance;

    public synchronized static Index getInstance() {
        if (null == instance) {
            instance = new Index();
        }
        return instance;
    }

    /**
     * 兑换商品分类
     */
    public HashMap<String, Object> footercate(IndexReq req) {
        return ApiCall.map("Index_footercate", req);
    }
}
