package com.valradex;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * 到达 MqttEventCallback 的消息经 EventBus 发给订阅者
 */
@RunWith(RobolectricTestRunner.class)
public class MqttEventCallbackTest {

    private MqttMessageEvent event;
    private MQTTMessage message;

    @Subscribe
    public void onMqttEvent(MqttMessageEvent event) {
        this.event = event;
    }

    @Subscribe
    public void onMqttMessage(MQTTMessage message) {
        this.message = message;
    }

    @Test
    public void arrivedMessageIsPostedOnEventBus() throws Exception {
        String payload = "{\"event_id\":\"1001\",\"home_score\":\"2\",\"away_score\":\"1\"}";
        EventBus.getDefault().register(this);
        try {
            new MqttEventCallback(RuntimeEnvironment.getApplication())
                    .messageArrived("soccer/1001/score", new MqttMessage(payload.getBytes("UTF-8")));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("soccer/1001/score", event.getTopic());
        assertEquals(payload, event.getPayload());
        // 订阅 MQTTMessage 的页面收到同一条消息
        assertSame(event, message);
        assertEquals(payload, message.getMessage());
    }
}
