/*
 * Holds one order id string, set only by the constructor.
 */
package me.zalverel.bean.req;

/**
 * 我的订单详情。
 */
public class MyOrderDetailReq extends BaseParams {
    private String orderId;

    public MyOrderDetailReq(String orderId) {
        this.orderId = orderId;
    }
}
