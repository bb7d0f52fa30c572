/*
 * Holds the payment scene code, set when the object is built.
 */
package me.zalverel.bean.req;

/**
 * 支付方式列表，type 为支付场景（1 钻石、2 道具、3 商城订单）。
 */
public class PayWayReq extends BaseParams {
    private int type;

    public PayWayReq(int type) {
        this.type = type;
    }
}
