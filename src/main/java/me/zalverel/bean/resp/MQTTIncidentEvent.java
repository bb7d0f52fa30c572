/*
 * Holds a single pushed incident text, read through getContent.
 */
package me.zalverel.bean.resp;

/**
 * MQTT 推送的赛事事件（进球、红牌等）文字
 */
public class MQTTIncidentEvent {
    private String content;

    public String getContent() {
        return content;
    }
}
