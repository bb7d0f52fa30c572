/*
 * Response to sending a chat message, adding a status code and message text to whatever BaseResp
 * carries.
 */
package me.zalverel.bean;

import me.zalverel.bean.resp.BaseResp;

/**
 * 直播间发送聊天消息的返回
 */
public class ChatMsgRespBean extends BaseResp {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
