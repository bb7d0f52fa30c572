/*
 * Assembles a single-bet request from a UserReq context and a list of OptionBean entries, each
 * filled field by field through setters. No constructor sets anything, so every field stays null
 * until its setter runs.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 单关投注（滚球、赛前）：op_list 为各选项及金额。
 */
public class InplayParmas extends BaseParams {
    /**
     * Identity travels in this nested UserReq, apart from the uid and token fields inherited from
     * BaseParams.
     */
    private UserReq ctx;
    private List<OptionBean> op_list;

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public void setOp_list(List<OptionBean> op_list) {
        this.op_list = op_list;
    }

    /**
     * 投注选项：赛事、玩法选项、赔率、盘口和投注金额。
     */
    public static class OptionBean {
        private String event_id;
        private String op_id;
        private String op;
        private String sp;
        private String header;
        /**
         * Kept as a string, like sp and header, and the only option field with a getter.
         */
        private String amount;

        public void setEvent_id(String event_id) {
            this.event_id = event_id;
        }

        public void setOp_id(String op_id) {
            this.op_id = op_id;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public void setSp(String sp) {
            this.sp = sp;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
