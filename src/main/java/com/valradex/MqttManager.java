/*
 * Its getInstance hides the parent's and returns the same MqttClientManager instance, typed as
 * MqttManager.
 */
package com.valradex;

import android.content.Context;

/**
 * MQTT 订阅管理（直播间使用的名字），与 MQTTManager 相同，getInstance 返回 MqttClientManager 的单例
 */
public abstract class MqttManager extends MQTTManager {

    public static MqttManager getInstance(Context context) {
        return MqttClientManager.getInstance(context);
    }
}
