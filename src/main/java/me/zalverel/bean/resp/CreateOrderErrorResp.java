/*
 * Holds an int errorType and a msg string, both read-only; errorType reads 0 when never set.
 */
package me.zalverel.bean.resp;

/**
 * 兑换下单失败的原因，errorType 为 1 时弹框提示
 */
public class CreateOrderErrorResp {
    private int errorType;
    private String msg;

    public int getErrorType() {
        return errorType;
    }

    public String getMsg() {
        return msg;
    }
}
