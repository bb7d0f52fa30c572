/*
 * One live room message; sendType gives its kind, and the other fields are filled to match it.
 * Setters cover the sender and text fields, so a local message can be built in the same shape,
 * while giftname and delId can only be read.
 */
package me.zalverel.bean;

/**
 * 直播间的一条消息(MQTT 推送的 JSON),sendType:TXT 聊天,GIFT 礼物,WATCH 观看人数,DEL 删除消息,
 * NOTICE 公告,AD 本地提示
 */
public class LiveRoomChatBean {
    private String sendType;
    private String uid;
    private String nickname;
    private String headPic;
    /**
     * A primitive int, so a message without a level reads as 0.
     */
    private int level;
    private String content;
    private String notice;
    private String giftname;
    private String delId;

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * The getter is spelled getgiftname in lowercase, and callers must use that exact name.
     */
    public String getgiftname() {
        return giftname;
    }

    public String getDelId() {
        return delId;
    }
}
