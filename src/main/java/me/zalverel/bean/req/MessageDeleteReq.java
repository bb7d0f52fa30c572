/*
 * Carries identity, the ids of the messages to delete and their message type; the id list is
 * stored without copying.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 删除消息。
 */
public class MessageDeleteReq extends BaseParams {
    private List<Integer> ids;
    private int messageType;

    public MessageDeleteReq(String uid, String token, List<Integer> ids, int messageType) {
        this.uid = uid;
        this.token = token;
        this.ids = ids;
        this.messageType = messageType;
    }
}
