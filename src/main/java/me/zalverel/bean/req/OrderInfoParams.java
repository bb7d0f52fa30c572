/*
 * Identifies one guess order by its order_sn, with identity in a nested UserReq.
 */
package me.zalverel.bean.req;

/**
 * 单个竞猜注单的信息（注单号）。
 */
public class OrderInfoParams extends BaseParams {
    private UserReq ctx;
    private String order_sn;

    public OrderInfoParams(UserReq ctx, String order_sn) {
        this.ctx = ctx;
        this.order_sn = order_sn;
    }
}
