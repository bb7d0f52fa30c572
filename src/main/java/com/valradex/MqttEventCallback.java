/*
 * Receives events from the Paho MQTT client. Connection loss and connect completion are only
 * logged. Each incoming message becomes an MqttMessageEvent holding its topic and payload text,
 * posted on the default EventBus for any subscribers.
 */
package com.valradex;

import android.content.Context;

import me.zalverel.utils.LogUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MqttEventCallback implements MqttCallbackExtended {
    public static final String KEY_PREFIX = "a";
    private Context context;

    public MqttEventCallback(Context context) {
        this.context = context;
    }

    @Override
    public void connectionLost(Throwable cause) {
        LogUtil.info("mqtt", "MQTT 连接断开");
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            // Payload bytes are decoded with the platform default charset.
            String payload = new String(message.getPayload());
            MqttMessageEvent event = new MqttMessageEvent();
            event.setTopic(topic);
            event.setPayload(payload);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivery confirmations for outgoing messages are ignored.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        LogUtil.info("mqtt", "MQTT 连接成功");
    }
}
