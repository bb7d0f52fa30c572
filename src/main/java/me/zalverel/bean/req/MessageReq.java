/*
 * Requests one page of messages of a given type, with identity passed in explicitly.
 */
package me.zalverel.bean.req;

/**
 * 消息列表（分页）。
 */
public class MessageReq extends BaseParams {
    private int page;
    private int pageSize;
    private int messageType;

    public MessageReq(String uid, String token, int page, int pageSize, int messageType) {
        this.uid = uid;
        this.token = token;
        this.page = page;
        this.pageSize = pageSize;
        this.messageType = messageType;
    }

    /**
     * Only page can be read back; pageSize and messageType have no getters.
     */
    public int getPage() {
        return page;
    }
}
