/*
 * Holds the details of one recharge outcome, nested under a single data object, with every value
 * kept as text for display.
 */
package me.zalverel.bean.resp;

/**
 * 充值结果
 */
public class PayStatusResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Has no setters or constructor, so its values are read-only through this class, and any value
     * that was never filled stays null.
     */
    public static class DataBean {
        private String propname;
        private String createtime;
        private String fee;
        private String paystyle;
        /**
         * Gold beans and diamonds are kept as strings like fee, so a caller that needs arithmetic
         * must parse them itself.
         */
        private String goldbeans;
        private String diamond;

        public String getPropname() {
            return propname;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getFee() {
            return fee;
        }

        public String getPaystyle() {
            return paystyle;
        }

        public String getGoldbeans() {
            return goldbeans;
        }

        public String getDiamond() {
            return diamond;
        }
    }
}
