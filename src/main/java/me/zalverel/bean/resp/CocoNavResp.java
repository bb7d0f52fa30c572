/*
 * Carries a status string and one nested DataBean, both read through getters only; every field is
 * a String, so any field left unset reads as null.
 */
package me.zalverel.bean.resp;

/**
 * 第三方账户的绑定状态和余额
 */
public class CocoNavResp extends BaseResp {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String bound;
        /**
         * bound is a String, not a boolean, so any check on it compares text, and both amounts
         * need a parse before arithmetic.
         */
        private String coco_amount;
        private String coco_amount_str;

        public String getBound() {
            return bound;
        }

        public String getCoco_amount() {
            return coco_amount;
        }

        public String getCoco_amount_str() {
            return coco_amount_str;
        }
    }
}
