/*
 * Holds one order id string for a logistics lookup, set only at construction.
 */
package me.zalverel.bean.req;

/**
 * 订单物流信息。
 */
public class LogisticsInfoReq extends BaseParams {
    private String orderId;

    public LogisticsInfoReq(String orderId) {
        this.orderId = orderId;
    }
}
