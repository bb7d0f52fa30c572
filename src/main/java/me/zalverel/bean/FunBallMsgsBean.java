/*
 * Holds the message list of a match chat room and builds local objects for messages the user
 * sends. newMsgInfo fills every field except dataTop, which stays false. setId and setTimestamp
 * let the server's id and time be written in once sending succeeds. setDataTop marks the earliest
 * entry when no older messages remain.
 */
package me.zalverel.bean;

import java.util.List;

/**
 * 趣味球(比赛聊天)的消息列表
 */
public class FunBallMsgsBean {
    /**
     * Values compared against MsgInfo.sendType, one for plain text and one for a prop.
     */
    public static final String SendType_TXT = "TXT";
    public static final String SendType_PROP = "PROP";

    private List<MsgInfo> data;

    public List<MsgInfo> getData() {
        return data;
    }

    /**
     * 生成一条本地发出的消息,发送成功后再填入服务器返回的 id 和时间
     */
    public MsgInfo newMsgInfo(int id, String nickName, int currentUser, String content, String thumbnail,
                              String timeStr, String msgUrl, String sendType, long timestamp) {
        // Uses no state of this instance, and the new message is not added to data; the caller has
        // to insert it into its own list.
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.id = id;
        msgInfo.nickName = nickName;
        msgInfo.currentUser = currentUser;
        msgInfo.content = content;
        msgInfo.thumbnail = thumbnail;
        msgInfo.timeStr = timeStr;
        msgInfo.msgUrl = msgUrl;
        msgInfo.sendType = sendType;
        msgInfo.timestamp = timestamp;
        return msgInfo;
    }

    /**
     * 一条消息,currentUser 为 1 时是自己发的,sendType 为 TXT 或 PROP
     */
    public static class MsgInfo {
        private int id;
        private String nickName;
        private int currentUser;
        private String content;
        private String thumbnail;
        private String timeStr;
        private String msgUrl;
        private String sendType;
        /**
         * Has no getter in this class; only setTimestamp changes it after construction.
         */
        private long timestamp;
        /**
         * 已到最早的一条,没有更多消息
         */
        private boolean dataTop;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public int getCurrentUser() {
            return currentUser;
        }

        public String getContent() {
            return content;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public String getSendType() {
            return sendType;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public boolean isDataTop() {
            return dataTop;
        }

        public void setDataTop(boolean dataTop) {
            this.dataTop = dataTop;
        }
    }
}
