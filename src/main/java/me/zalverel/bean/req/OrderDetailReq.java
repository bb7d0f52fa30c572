/*
 * Holds one id string for an exchange-goods detail lookup, set at construction.
 */
package me.zalverel.bean.req;

/**
 * 兑换商品详情。
 */
public class OrderDetailReq extends BaseParams {
    private String id;

    public OrderDetailReq(String id) {
        this.id = id;
    }
}
