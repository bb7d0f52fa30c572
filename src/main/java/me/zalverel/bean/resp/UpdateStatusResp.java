/*
 * Carries a status string and a message, extending BaseResp.
 */
package me.zalverel.bean.resp;

/**
 * 消息标记已读的结果
 */
public class UpdateStatusResp extends BaseResp {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
