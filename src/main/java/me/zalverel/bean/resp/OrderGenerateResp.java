/*
 * Response model for an order that was just created: order id and serial, the prop id, and the
 * payment total both as an int and as a display string.
 */
package me.zalverel.bean.resp;

/**
 * 商城下单成功后的订单
 */
public class OrderGenerateResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A String, while MyOrderDetailResp exposes orderId as an int.
         */
        private String orderId;
        private String orderSn;
        private int propId;
        /**
         * The numeric total used for calculations. payTotalStr is the matching display text.
         */
        private int payTotal;
        private String payTotalStr;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public int getPropId() {
            return propId;
        }

        public int getPayTotal() {
            return payTotal;
        }

        public String getPayTotalStr() {
            return payTotalStr;
        }
    }
}
