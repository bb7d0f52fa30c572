/*
 * Request body for a combination bet. The caller builds it with setters: a context, a list of
 * combination types with amounts, and the chosen options. Field names are the keys written into
 * the JSON, so renaming one changes the request. Fields left unset stay null.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 串关投注：comb_sp_list 为所选串关方式及金额，op_list 为参与串关的选项。
 */
public class CombRequest extends BaseParams {
    /**
     * Sent along with the inherited uid and token.
     */
    private UserReq ctx;
    private List<CombSpBean> comb_sp_list;
    private List<OptionBean> op_list;

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public void setComb_sp_list(List<CombSpBean> comb_sp_list) {
        this.comb_sp_list = comb_sp_list;
    }

    public void setOp_list(List<OptionBean> op_list) {
        this.op_list = op_list;
    }

    /**
     * 串关方式，如 comb_sp 为 "3to1"，header 为注数。
     */
    public static class CombSpBean {
        private String comb_sp;
        private String header;
        /**
         * Kept as a string, like header, so it is sent exactly as given.
         */
        private String amount;

        public void setComb_sp(String comb_sp) {
            this.comb_sp = comb_sp;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * 投注选项：赛事、玩法选项、赔率和盘口。
     */
    public static class OptionBean {
        /**
         * Every option field is a string and stays null until its setter is called.
         */
        private String event_id;
        private String op_id;
        private String op;
        private String sp;
        /**
         * A separate field from CombSpBean's header.
         */
        private String header;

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
    }
}
