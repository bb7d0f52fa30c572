/*
 * Forwards every order step to its named endpoint and returns the raw result table. Nothing
 * converts data or checks status, so callers must do both. The methods keep no state between
 * calls, so the caller alone decides the order of steps such as generate, confirm and action.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.req.ExpertarticleReq;
import me.zalverel.bean.req.LogisticsInfoReq;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.bean.req.MyOrderReq;
import me.zalverel.bean.req.OrderConfirmReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.OrderOperationReq;

/**
 * 订单接口：下单、确认、订单列表与详情、物流、订单操作、购买方案。
 */
public class OrderDetail {

    /**
     * Lazily created by the synchronized getInstance.
     */
    private static OrderDetail instance;

    public synchronized static OrderDetail getInstance() {
        if (null == instance) {
            instance = new OrderDetail();
        }
        return instance;
    }

    /**
     * 兑换下单
     */
    public HashMap<String, Object> add2(CreateOrderReq req) {
        // The name add2 goes into the endpoint string unchanged, so renaming the method alone
        // would not change the call.
        return ApiCall.map("OrderDetail_add2", req);
    }

    /**
     * 确认订单
     */
    public HashMap<String, Object> confirm(OrderConfirmReq req) {
        return ApiCall.map("OrderDetail_confirm", req);
    }

    /**
     * 生成订单
     */
    public HashMap<String, Object> generate(OrderGenerateReq req) {
        return ApiCall.map("OrderDetail_generate", req);
    }

    /**
     * 订单操作（取消、删除、确认收货等）
     */
    public HashMap<String, Object> action(OrderOperationReq req) {
        return ApiCall.map("OrderDetail_action", req);
    }

    /**
     * 我的订单列表
     */
    public HashMap<String, Object> list(MyOrderReq req) {
        return ApiCall.map("OrderDetail_list", req);
    }

    /**
     * 订单详情
     */
    public HashMap<String, Object> info(MyOrderDetailReq req) {
        return ApiCall.map("OrderDetail_info", req);
    }

    /**
     * 订单卡密
     */
    public HashMap<String, Object> showproduct(MyOrderDetailReq req) {
        // Takes the same MyOrderDetailReq as info, so one request object can serve both calls.
        return ApiCall.map("OrderDetail_showproduct", req);
    }

    /**
     * 物流信息
     */
    public HashMap<String, Object> logisticsInfo(LogisticsInfoReq req) {
        return ApiCall.map("OrderDetail_logisticsInfo", req);
    }

    /**
     * 购买专家方案
     */
    public HashMap<String, Object> expertarticle(ExpertarticleReq req) {
        return ApiCall.map("OrderDetail_expertarticle", req);
    }
}
