/*
 * Response model for the details of one shop order: identity, status, buyer contact and address,
 * goods, and price breakdown. Most prices come as ready-made display strings, apart from
 * orderAmount, which is an int. isView is the only value the client can change.
 */
package me.zalverel.bean.resp;

/**
 * 订单详情
 */
public class MyOrderDetailResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A numeric id, while MyOrderResp keeps its order id as a String.
         */
        private int orderId;
        private String orderSn;
        /**
         * A numeric status code, with orderStatusName holding its display text. The code is what
         * should be compared.
         */
        private int orderStatus;
        private String orderStatusName;
        private String addtime;
        private String payName;
        private String consignee;
        private String mobile;
        private String address;
        private String goodsName;
        private String goodsImgUrl;
        private String goodsNum;
        private String goodsPriceStr;
        /**
         * Like totalGoldBeans, this is a String, so a numeric use needs parsing.
         */
        private String giftBeans;
        private String totalGoldBeans;
        private String totalAmountStr;
        private String shippingPriceStr;
        private String couponPriceStr;
        /**
         * Numeric amount next to orderAmountStr. Use the int for calculations and the Str for
         * display.
         */
        private int orderAmount;
        private String orderAmountStr;
        private String shippingName;
        private String shippingNumber;
        private String propId;
        /**
         * An int flag, not a boolean. Any check on it depends on the exact value the response
         * sends.
         */
        private int isVirtual;
        /**
         * An int like isVirtual, but settable through setIsView, so its current value may be one
         * the client changed.
         */
        private int isView;

        public int getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPayName() {
            return payName;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImgUrl() {
            return goodsImgUrl;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public String getGoodsPriceStr() {
            return goodsPriceStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public String getTotalGoldBeans() {
            return totalGoldBeans;
        }

        public String getTotalAmountStr() {
            return totalAmountStr;
        }

        public String getShippingPriceStr() {
            return shippingPriceStr;
        }

        public String getCouponPriceStr() {
            return couponPriceStr;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public String getOrderAmountStr() {
            return orderAmountStr;
        }

        public String getShippingName() {
            return shippingName;
        }

        public String getShippingNumber() {
            return shippingNumber;
        }

        public String getPropId() {
            return propId;
        }

        public int getIsVirtual() {
            return isVirtual;
        }

        public int getIsView() {
            return isView;
        }

        public void setIsView(int isView) {
            this.isView = isView;
        }
    }
}
