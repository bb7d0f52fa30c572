/*
 * Keeps one process-wide MQTT client and builds its connection from a JSON config string held in
 * HciApplication.mqttDns. connect() reuses a live client. Otherwise it makes a fresh client id,
 * reads protocol, host, port and credentials from that string, replaces any earlier client and
 * starts an asynchronous connect with a persistent session and auto-reconnect. When the config
 * string is empty, connect() sends a configuration request instead; that request's success handler
 * stores the new string and calls connect() again, at most 50 times in all. The subscribe and
 * unsubscribe wrappers act only while the client is connected and report any failure as false.
 */
package com.valradex;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.zalverel.bean.req.ConfigurationInfoParams;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.hci.HciApplication;
import me.zalverel.asyncTask.ConfigurationInfoTask;
import me.zalverel.asyncTask.AsyncTaskListener;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttClientManager extends MqttManager {

    public static final String KEY_PREFIX = "b";

    /**
     * These connection settings are static and are overwritten on each connect attempt that gets
     * past the already-connected check.
     */
    private static String serverUri;
    private static String clientId;
    private static String username;

    private static String password;

    /**
     * Created lazily by getInstance, so the Context from the first call is the one kept.
     */
    private static MqttClientManager instance;

    private MqttCallback callback;
    private Context context;
    private MqttAndroidClient client;
    private MqttConnectOptions connectOptions;

    private MqttClientManager(Context context) {
        // One callback is made here and attached to every client that connect() builds.
        callback = new MqttEventCallback(context);
        this.context = context;
    }
    /**
     * Counts the connect calls made from a configuration fetch. It is never reset, so at most 50
     * such retries happen for the life of the instance.
     */
    private int retryCount = 0;
    public static MqttClientManager getInstance(Context context){
        if(instance == null){
            instance = new MqttClientManager(context);
        }
        return instance;
    }
    public boolean connect(){
        try {
            // A connected client is reused as is. A client that exists but is disconnected falls
            // through and is replaced below.
            if(client != null && client.isConnected()){
                return true;
            }
            // UUID text with its dashes removed is 32 hex characters, giving an id like
            // android/<32 hex>/<versionName>, or android/<32 hex> when no version is known.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            String versionName = null;
            if (context != null) {
                versionName = SystemUtil.getVersionName(context);
            }
            if (versionName != null){
                clientId = "android/" + uuid + "/" + versionName;
            }else{
                clientId = "android/" + uuid;
            }

            // With no config yet, this starts a fetch and returns false. The fetch's success
            // handler calls connect() again once the string is set.
            if(TextUtils.isEmpty(HciApplication.mqttDns) || "".equals(HciApplication.mqttDns)){
                fetchConfiguration();
                return false;
            }

            JSONObject mqttObject = new JSONObject(HciApplication.mqttDns);

            serverUri = String.format("%s://%s:%s", mqttObject.optString("protocol"), mqttObject.optString("host"),mqttObject.optString("port"));
            username = mqttObject.optString("username");
            password = mqttObject.optString("password");

            // Releases the old client's service bindings and closes it before the reference is
            // overwritten.
            if (client != null) {
                client.unregisterResources();
                client.close();
            }
            client = new MqttAndroidClient(context, serverUri, clientId);
            client.setCallback(callback);
            // Session state is kept across connections, Paho reconnects automatically, the
            // connection timeout is 60 s and the keep-alive is 30 s.
            connectOptions = new MqttConnectOptions();
            connectOptions.setCleanSession(false);
            connectOptions.setAutomaticReconnect(true);
            connectOptions.setConnectionTimeout(60);
            connectOptions.setKeepAliveInterval(30);
            // 设置用户名
            connectOptions.setUserName(username);
            // 设置密码
            connectOptions.setPassword(password.toCharArray());

            // Asynchronous: success is reported later to MqttEventCallback.connectComplete, not by
            // this return value.
            client.connect(connectOptions);
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * MQTT 操作回调，仅打印结果日志
     */
    private IMqttActionListener actionListener = new IMqttActionListener()  {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            LogUtil.debug("mqtt", "连接成功");
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken,
                      Throwable exception) {
            LogUtil.debug("mqtt", "连接失败");
        }
    };
    /**
     * Returns false when there is no connected client or the client throws. True only means the
     * request was handed to the client, not that the broker acknowledged it.
     */
    public boolean subscribe(String topic, int qos) {

        if (client != null && client.isConnected()){
            try {
                client.subscribe(topic, qos);
                return true;
            } catch (MqttException ignored) {}
        }

        return false;
    }

    /**
     * obj is passed through as the user context that the listener's callbacks receive.
     */
    public boolean subscribe(String topic, int qos, Object obj, IMqttActionListener iMqttActionListener) {

        if (client != null && client.isConnected()){
            try {
                client.subscribe(topic, qos, obj, iMqttActionListener);
                return true;
            } catch (MqttException ignored) {}
        }

        return false;
    }
    /**
     * Unsubscribe follows the same rule: it acts only on a connected client and returns false
     * otherwise.
     */
    public boolean unsubscribe(final String topic) {

        if (client != null && client.isConnected()){
            try {
                client.unsubscribe(topic);
                return true;
            } catch (MqttException ignored) {}
        }
        return false;
    }
    public boolean unsubscribe(final String[] topics) {

        if (client != null && client.isConnected()){
            try {
                client.unsubscribe(topics);
                return true;
            } catch (MqttException ignored) {}
        }
        return false;
    }
    /**
     * The topic and qos arrays are paired by index, one QoS per topic.
     */
    public boolean subscribe(String[] topic, int[] qos){
        if (client != null && client.isConnected()){
            try {
                client.subscribe(topic, qos);
                return true;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    public boolean subscribe(String[] topic, int[] qos,Object obj, IMqttActionListener iMqttActionListener){
        if (client != null && client.isConnected()){
            try {
                client.subscribe(topic, qos,obj,iMqttActionListener);
                return true;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    private void fetchConfiguration() {
        ConfigurationInfoTask task = new ConfigurationInfoTask(context);
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> data) {
                try {
                    // The response must hold a Boolean status and a data map with string values. A
                    // null status or a wrong type throws, and the catch below logs it.
                    boolean status = (boolean) data.get("status");
                    if(!status){
                        return;
                    }
                    HashMap<String, Object> res = (HashMap<String, Object>) data.get("data");
                    String single_betting_limit = (String) res.get("single_betting_limit");
                    String combi_max_selectable = (String) res.get("combi_max_selectable");
                    // Stored globally so connect() can read it. If the value is null or empty, the
                    // next connect() starts another fetch, and retryCount bounds that loop.
                    HciApplication.mqttDns = (String) res.get("mqtt_dns");
                    UserPrefs prefs = UserPrefs.getInstance();
                    prefs.putString("single_betting_limit", single_betting_limit);
                    prefs.putString("combi_max_selectable", combi_max_selectable);

                    // Each successful fetch triggers one connect while fewer than 50 retries have
                    // been made. After that, the values are still stored but no connect follows.
                    if(retryCount < 50){
                        retryCount++;
                        connect();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {
                // On failure the two stored limits are cleared to empty strings, and no retry
                // happens.
                UserPrefs prefs = UserPrefs.getInstance();
                prefs.putString("single_betting_limit", "");
                prefs.putString("combi_max_selectable", "");
            }
        });
        // One request asks for all three keys that the success handler reads.
        List<String> params = new ArrayList<>();
        params.add("single_betting_limit");
        params.add("combi_max_selectable");
        params.add("mqtt_dns");
        ConfigurationInfoParams finalParams = new ConfigurationInfoParams(2, HciApplication.deviceInfo, params);
        task.execute(finalParams);
    }

}
