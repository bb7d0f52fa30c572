/*
 * Holds a bet's check status and message, both strings, with getters only.
 */
package me.zalverel.bean.resp;

/**
 * 投注单的审核状态
 */
public class BettingMsgResp {
    private String check_status;
    private String msg;

    public String getCheck_status() {
        return check_status;
    }

    public String getMsg() {
        return msg;
    }
}
