/*
 * Immutable payment request. The two constructors differ only in orderSn: the five-argument form
 * leaves it null for a new order, and the six-argument form sets it to pay an existing order.
 * There are no getters, so the values leave the object only through serialization.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 充值、购买道具下单支付：payType 为支付方式（如 "xxx.apppay"），补付已有订单时带 orderSn。
 */
public class OrderPayReq extends BaseParams {
    private int price;
    private String payType;
    private int propId;
    private int rechargeType;
    private String body;
    private String orderSn;

    public OrderPayReq(int price, String payType, int propId, int rechargeType, String body) {
        this.price = price;
        this.payType = payType;
        this.propId = propId;
        this.rechargeType = rechargeType;
        this.body = body;
    }

    public OrderPayReq(int price, String payType, int propId, int rechargeType, String body, String orderSn) {
        this.price = price;
        this.payType = payType;
        this.propId = propId;
        this.rechargeType = rechargeType;
        this.body = body;
        this.orderSn = orderSn;
    }
}
