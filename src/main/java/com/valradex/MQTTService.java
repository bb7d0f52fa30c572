/*
 * Started service that does no work itself and asks the system to restart it after it is killed.
 */
package com.valradex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * MQTT 后台服务：读取配置后由 HciActivity 启动，让应用在后台时进程继续保持 MQTT 长连接。
 * 连接本身由 MqttClientManager 建立（paho 的 MqttService 承载）
 */
public class MQTTService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统回收后重新启动
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }
}
