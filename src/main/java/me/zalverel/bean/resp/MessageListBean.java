/*
 * Shared base for message-centre items: an id, title, body, time, type, read status and display
 * style, all kept as strings. MsgCenterResp's announcement and notice beans extend it, so they
 * inherit these getters and Serializable.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;

/**
 * 消息中心的一条公告或通知；status 为 "0" 表示未读，style 为 "1" 的未读消息启动时弹窗显示
 */
public class MessageListBean implements Serializable {
    private String nid;
    private String title;
    private String body;
    private String ctime;
    private String type;
    /**
     * Compared as a string, so "0" and 0 would not match if the value were ever turned into a
     * number.
     */
    private String status;
    /**
     * A string flag like status. It is read together with status to decide which items are shown
     * as a pop-up.
     */
    private String style;

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCtime() {
        return ctime;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getStyle() {
        return style;
    }
}
