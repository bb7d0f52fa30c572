/*
 * Returns the new order's id through data; orderid is an int, so an absent value reads as 0 rather
 * than null.
 */
package me.zalverel.bean.resp;

/**
 * 兑换下单成功
 */
public class CreateOrderResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int orderid;

        public int getOrderid() {
            return orderid;
        }
    }
}
