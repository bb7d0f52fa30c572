/*
 * Declares the MQTT connect, subscribe and unsubscribe operations. getInstance hands back
 * MqttClientManager's shared instance for the given context, and resubscribeLater schedules a
 * retry of a failed array subscription after RESUBSCRIBE_DELAY.
 */
package com.valradex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    /** 订阅失败后隔多久再订阅（毫秒） */
    public static final long RESUBSCRIBE_DELAY = 3000;

    /** 订阅失败时调用：隔 RESUBSCRIBE_DELAY 再订阅同样的主题，不在失败回调里立刻重来 */
    public void resubscribeLater(final String[] topics, final int[] qos, final IMqttActionListener listener) {
        // The Handler is bound to the main looper, so the retry runs on the UI thread whichever
        // thread reported the failure. Each call queues its own single attempt.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                subscribe(topics, qos, null, listener);
            }
        }, RESUBSCRIBE_DELAY);
    }
}
