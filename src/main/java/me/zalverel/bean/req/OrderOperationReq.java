/*
 * Names an order and an action on it, or an order together with explicit identity.
 */
package me.zalverel.bean.req;

/**
 * 订单操作（如确认收货），actId 为操作。
 */
public class OrderOperationReq extends BaseParams {
    private int orderid;
    private int actId;

    public OrderOperationReq(int orderid, int actId) {
        this.orderid = orderid;
        this.actId = actId;
    }

    /**
     * Sets uid and token directly and leaves actId at 0.
     */
    public OrderOperationReq(String uid, String token, int orderid) {
        this.uid = uid;
        this.token = token;
        this.orderid = orderid;
    }

    public int getOrderid() {
        return orderid;
    }
}
