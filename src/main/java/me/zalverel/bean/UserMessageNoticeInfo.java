/*
 * One system notice in the message centre, identified by the string messageId. As with the guess
 * messages, only read and showHead can change, while title, content and time stay as the response
 * set them.
 */
package me.zalverel.bean;

/**
 * 消息中心的一条系统通知
 */
public class UserMessageNoticeInfo {
    private String messageId;
    private String title;
    private String content;
    /**
     * 时间,前 10 个字符为日期
     */
    private String time;
    private boolean read;
    /**
     * 是否显示日期标题(同一天的第一条)
     */
    private boolean showHead;

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isShowHead() {
        return showHead;
    }

    /**
     * showHead marks the first notice of a day, so it depends on the whole list and must be reset
     * after deletions.
     */
    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }
}
