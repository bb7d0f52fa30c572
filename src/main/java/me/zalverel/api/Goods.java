/*
 * Forwards shop requests to named endpoints and returns each raw result table, using one shared
 * lazily created instance. No method checks status or converts data, so callers handle both.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.bean.req.OrderDetailReq;
import me.zalverel.bean.req.StoreListReq;
import me.zalverel.bean.req.UserReq;

/**
 * 商城商品接口。
 */
public class Goods {

    /**
     * Set once by the synchronized getInstance.
     */
    private static Goods instance;

    public synchronized static Goods getInstance() {
        if (null == instance) {
            instance = new Goods();
        }
        return instance;
    }

    /**
     * 商城导航
     */
    public HashMap<String, Object> nav(UserReq req) {
        return ApiCall.map("Goods_nav", req);
    }

    /**
     * 商城商品列表
     */
    public HashMap<String, Object> center(StoreListReq req) {
        return ApiCall.map("Goods_center", req);
    }

    /**
     * 商品详情
     */
    public HashMap<String, Object> product(GoodsDetailReq req) {
        // product and coupon take the same GoodsDetailReq and differ only in the endpoint name.
        return ApiCall.map("Goods_product", req);
    }

    /**
     * 优惠券商品详情
     */
    public HashMap<String, Object> coupon(GoodsDetailReq req) {
        return ApiCall.map("Goods_coupon", req);
    }

    /**
     * 兑换商品详情
     */
    public HashMap<String, Object> detail(OrderDetailReq req) {
        return ApiCall.map("Goods_detail", req);
    }
}
