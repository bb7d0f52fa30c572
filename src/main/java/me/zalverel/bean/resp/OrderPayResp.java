/*
 * Payment parameters returned after an order: a trade number, trade type, app id and a data
 * string, all as strings.
 */
package me.zalverel.bean.resp;

/**
 * 下单支付的参数
 */
public class OrderPayResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tradeno;
        private String tradetype;
        private String appid;
        /**
         * A String inside DataBean, separate from the outer data field that holds this DataBean.
         */
        private String data;

        public String getTradeno() {
            return tradeno;
        }

        public String getTradetype() {
            return tradetype;
        }

        public String getAppid() {
            return appid;
        }

        public String getData() {
            return data;
        }
    }
}
