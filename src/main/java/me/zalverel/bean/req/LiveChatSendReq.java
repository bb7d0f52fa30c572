/*
 * Bundles one live-room chat message: room, type, text, recipient and competition, all strings set
 * in the constructor.
 */
package me.zalverel.bean.req;

/**
 * 直播间发送聊天消息：send_type 为消息类型（"TXT" 文字），to_uid 为 "0" 发给全体。
 */
public class LiveChatSendReq extends BaseParams {
    /**
     * A string here, while LiveReportReq keeps room_id as an int.
     */
    private String room_id;
    private String send_type;
    private String content;
    private String to_uid;
    private String competition_id;

    public LiveChatSendReq(String room_id, String send_type, String content, String to_uid, String competition_id) {
        this.room_id = room_id;
        this.send_type = send_type;
        this.content = content;
        this.to_uid = to_uid;
        this.competition_id = competition_id;
    }
}
