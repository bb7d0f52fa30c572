/*
 * Response model for the user's list of shop orders, as a bare list. Each entry has ids, a status
 * code with its name, type flags, time, goods and display amounts.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 我的订单列表
 */
public class MyOrderResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A String, while MyOrderDetailResp's orderId is an int. Moving from the list to the
         * detail means converting it.
         */
        private String id;
        private String orderSn;
        private int orderStatus;
        private String orderStatusName;
        /**
         * An int code. Its meaning is not defined anywhere in this class.
         */
        private int promType;
        private int isVirtual;
        private String addTime;
        private String goodsName;
        private String goodsImgUrl;
        private String goodsNum;
        private String totalGoldBeans;
        /**
         * Display text only. No numeric amount sits beside it here, unlike orderAmount in
         * MyOrderDetailResp.
         */
        private String orderAmountStr;

        public String getId() {
            return id;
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

        public int getPromType() {
            return promType;
        }

        public int getIsVirtual() {
            return isVirtual;
        }

        public String getAddTime() {
            return addTime;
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

        public String getTotalGoldBeans() {
            return totalGoldBeans;
        }

        public String getOrderAmountStr() {
            return orderAmountStr;
        }
    }
}
