/*
 * Sends a GoodsListReq to the goods-list endpoint and returns the raw result table through a
 * lazily created singleton.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsListReq;

/**
 * 金豆兑换接口。
 */
public class Exchange {

    private static Exchange instance;

    public synchronized static Exchange getInstance() {
        if (null == instance) {
            instance = new Exchange();
        }
        return instance;
    }

    /**
     * 兑换商品列表
     */
    public HashMap<String, Object> goodslist(GoodsListReq req) {
        return ApiCall.map("Exchange_goodslist", req);
    }
}
