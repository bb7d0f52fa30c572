/*
 * Carries identity and one message id, all set by the constructor.
 */
package me.zalverel.bean.req;

/**
 * 消息详情。
 */
public class MessageDetailsReq extends BaseParams {
    private int messageId;

    public MessageDetailsReq(String uid, String token, int messageId) {
        this.uid = uid;
        this.token = token;
        this.messageId = messageId;
    }
}
