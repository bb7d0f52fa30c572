/*
 * Adds payload accessors that read and write the inherited message field, so both names see one
 * value.
 */
package com.valradex;

/**
 * MqttEventCallback 收到的 MQTT 消息，payload 即消息内容。它也是 MQTTMessage，
 * 所以订阅 MQTTMessage 的页面同样收到
 */
public class MqttMessageEvent extends MQTTMessage {

    public String getPayload() {
        return getMessage();
    }

    public void setPayload(String payload) {
        setMessage(payload);
    }
}
