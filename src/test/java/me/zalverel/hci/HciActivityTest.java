/*
 * Starts HciActivity against the stub server and calls getConfigurationInfo. It then checks that
 * the customer config from the stub's data landed in UserPrefs, and that HciApplication.mqttDns
 * names a broker accepting TCP connections. Because the reply arrives through the main looper, the
 * test polls: it sleeps 20 ms and drains the looper until mqttDns is no longer empty or ten
 * seconds pass.
 */
package me.zalverel.hci;

import android.content.ComponentName;
import android.content.Intent;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;

import me.zalverel.utils.AppConfig;
import me.zalverel.utils.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HciActivityTest {

    /**
     * Kept so the protocol_license check can require the stub's own URL as its prefix.
     */
    private static String baseUrl;

    @BeforeClass
    public static void startStandIn() throws Exception {
        baseUrl = StubServer.start(0, null);
        // 应用建起之前设好，HciApplication.onCreate 用它作 base URL；同一个 Robolectric 沙箱里
        // 先跑的测试已加载过 AppConfig 时，它不再读系统属性，所以也直接设上
        System.setProperty("hci.baseUrl", baseUrl);
        AppConfig.defaultBaseUrl = baseUrl;
    }

    @AfterClass
    public static void stopStandIn() {
        StubServer.stop();
    }

    @Test
    public void configurationInfoStoresTheCustomerConfig() throws Exception {
        // 配置回来后 MqttClientManager 绑定 paho 的 MqttService 去连 broker：交给它真的服务
        MqttService mqttService = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqttService.onBind(new Intent()));
        HciActivity activity = Robolectric.buildActivity(HciActivity.class).setup().get();
        // 同一个沙箱里先跑的测试（直播间连 MQTT）可能已设过它
        HciApplication.mqttDns = "";
        // mqttDns was cleared just before this request, so the loop below can tell when the reply
        // has been handled.
        activity.getConfigurationInfo();

        // 回调经主线程 Handler 投递，PAUSED looper 下要手动执行主线程队列
        long deadline = System.currentTimeMillis() + 10000;
        // When the deadline passes, the loop simply ends and the assertions below fail, instead of
        // the test hanging.
        while ("".equals(HciApplication.mqttDns) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // stubs/server/data/app/customer/config.json
        UserPrefs prefs = UserPrefs.getInstance();
        assertEquals("100000", prefs.get("single_betting_limit", ""));
        assertEquals("8", prefs.get("combi_max_selectable", ""));
        assertEquals(baseUrl + "/h5/protocol/license.html", prefs.get("protocol_license", ""));
        // mqtt_dns 指向替身起的 MQTT broker
        JSONObject mqtt = new JSONObject(HciApplication.mqttDns);
        assertEquals("tcp", mqtt.getString("protocol"));
        assertEquals("127.0.0.1", mqtt.getString("host"));
        // Opening and closing a socket shows that something listens at that host and port; a
        // refused connection throws and fails the test.
        new Socket(mqtt.getString("host"), mqtt.getInt("port")).close();
    }
}
