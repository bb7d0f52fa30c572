/*
 * Message request for a match chat. The public constructor always uses type TXT and stores the
 * text as content. getInstance_PROP goes through the private constructor with PROP, puts the prop
 * id in content, then sets position, which stays 0 for text messages. Only content can be read
 * back.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 趣球发言：sendType 为 TXT 文字或 PROP 道具，道具消息的内容为道具 id，position 为它在道具列表中的位置。
 */
public class SendCompetition extends BaseParams {
    private String competitionId;
    private String content;
    private String sendType;
    private int position;

    public SendCompetition(String uid, String token, String competitionId, String content) {
        this(uid, token, competitionId, content, "TXT");
    }

    private SendCompetition(String uid, String token, String competitionId, String content, String sendType) {
        this.uid = uid;
        this.token = token;
        this.competitionId = competitionId;
        this.content = content;
        this.sendType = sendType;
    }

    /**
     * Example: getInstance_PROP(uid, token, "12", "5", 2) gives content "5", sendType "PROP" and
     * position 2.
     */
    public static SendCompetition getInstance_PROP(String uid, String token, String competitionId, String propId, int position) {
        SendCompetition sendCompetition = new SendCompetition(uid, token, competitionId, propId, "PROP");
        sendCompetition.position = position;
        return sendCompetition;
    }

    public String getContent() {
        return content;
    }
}
