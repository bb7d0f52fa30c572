/*
 * Plain holder pairing a topic with its message text; both stay null until they are set.
 */
package com.valradex;

/**
 * EventBus 上的 MQTT 消息：主题和消息内容。页面也用它在本地发送消息（如聊天回显、登录通知）
 */
public class MQTTMessage {
    private String topic;
    private String message;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
