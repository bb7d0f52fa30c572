/*
 * Starts a payment and queries its state through two named endpoints, returning raw result tables
 * from one lazily created instance. Nothing here links the two calls, waits or retries.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.OrderPayReq;
import me.zalverel.bean.req.PayStatusReq;

/**
 * 统一下单接口：发起支付、查询支付状态。
 */
public class Unifiedorder {

    /**
     * Lazily set by the synchronized getInstance.
     */
    private static Unifiedorder instance;

    public synchronized static Unifiedorder getInstance() {
        if (null == instance) {
            instance = new Unifiedorder();
        }
        return instance;
    }

    /**
     * 发起支付
     */
    public HashMap<String, Object> request(OrderPayReq req) {
        return ApiCall.map("Unifiedorder_request", req);
    }

    /**
     * 查询支付状态
     */
    public HashMap<String, Object> query(PayStatusReq req) {
        return ApiCall.map("Unifiedorder_query", req);
    }
}
