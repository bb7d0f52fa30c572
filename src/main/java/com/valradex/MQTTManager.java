/*
 * Declares the MQTT connect, subscribe and unsubscribe operations, each for one topic or an array
 * of topics, with optional paho action-listener variants. Callers obtain an implementation only
 * through getInstance, which delegates to MqttClientManager.getInstance with the given context.
 */
package com.valradex;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;

/**
 * MQTT 订阅管理。唯一的实现是 MqttClientManager，getInstance 返回它的单例
 */
public abstract class MQTTManager {

    public static MQTTManager getInstance(Context context) {
        return MqttClientManager.getInstance(context);
    }

    public abstract boolean connect();

    public abstract boolean subscribe(String topic, int qos);

    public abstract boolean subscribe(String topic, int qos, Object obj, IMqttActionListener iMqttActionListener);

    public abstract boolean subscribe(String[] topic, int[] qos);

    public abstract boolean subscribe(String[] topic, int[] qos, Object obj, IMqttActionListener iMqttActionListener);

    public abstract boolean unsubscribe(String topic);

    public abstract boolean unsubscribe(String[] topics);
}
