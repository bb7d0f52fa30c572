/*
 * Connects the app's MQTT client to StandIn's broker as the app does at start, then drives the
 * room chat tab through it: it sends a message after logging in and sends gifts paid for in gold
 * beans. startWithMqtt and subscribed are package helpers that the live room tests reuse.
 * subscribed has to follow anything that subscribes, before messages are expected to arrive. The
 * chat fragment is opened with the arguments LiveRoomActivity gives it, and each check waits for
 * the message list to reach an expected row count.
 */
package me.zalverel.module.news.live;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.MqttClientManager;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomChatFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
        // 连 broker 时 MqttClientManager 读过配置；还给下一个测试一个没读过配置的应用
        HciApplication.mqttDns = "";
    }

    /** 像应用启动时一样连上替身的 MQTT broker：没有 mqtt_dns 时 MqttClientManager 先向替身读配置 */
    static HciActivity startWithMqtt() throws Exception {
        // Robolectric does not start real services, so an MqttService is created here and its
        // binder registered for bindService, which the Paho Android client uses to reach it.
        MqttService mqttService = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqttService.onBind(new Intent()));
        final HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        // connect returns before the connection is up; the wait below ends once the client can act
        // on it.
        MqttClientManager.getInstance(host).connect();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test takes unsubscribe returning true on a probe topic as the sign that the
                // client is connected.
                return MqttClientManager.getInstance(host).unsubscribe("live/probe");
            }
        }));
        return host;
    }

    /** LiveRoomActivity 建聊天标签的做法：主播、公告、房间号、房间的 MQTT 主题 */
    private static RoomChatFragment openChat(HciActivity host) throws Exception {
        RoomChatFragment chat = RoomChatFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("anchorId", "31");
        bundle.putString("anchorName", "解说小李");
        bundle.putString("notice", "欢迎来到直播间，文明发言");
        bundle.putInt("roomId", 12);
        bundle.putString("topic", "live/room/12");
        chat.setArguments(bundle);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        subscribed();
        return chat;
    }

    /** 等 broker 登记好此前发出的订阅：同一连接上随后的探测订阅有了回执，前面的订阅就已登记 */
    static void subscribed() throws Exception {
        final MqttClientManager mqtt = MqttClientManager.getInstance(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener set the flag; onFailure leaves it false,
        // so a refused subscribe makes waitFor fail.
        final boolean[] acked = new boolean[1];
        // A true return only means the subscribe request was issued; the acknowledgement comes
        // later through onSuccess.
        assertTrue(mqtt.subscribe("live/probe", 0, null, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                acked[0] = true;
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            }
        }));
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return acked[0];
            }
        }));
        // Removes the probe topic so it does not stay subscribed for later checks.
        mqtt.unsubscribe("live/probe");
    }

    private static ListView waitForMessages(RoomChatFragment chat, final int count) throws Exception {
        final ListView messages = (ListView) chat.getView().findViewById(R.id.listChat);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getCount() == count;
            }
        }));
        return messages;
    }

    /**
     * 发言：直播间聊天标签按 LiveRoomActivity 给的参数打开；没登录的用户点发言栏先去登录，登录回来再点，
     * 发一句话，经替身的 broker 回到房间的消息列表
     */
    @Test
    public void chatMessageGoesThroughTheBrokerIntoTheRoom() throws Exception {
        // Clearing uid and token logs the user out, so the first tap on the chat bar goes to
        // login.
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        HciActivity host = startWithMqtt();
        RoomChatFragment chat = openChat(host);
        // The list holds one row on opening, before anything is sent.
        waitForMessages(chat, 1);

        assertTrue(chat.getView().findViewById(R.id.textMsg).isShown());
        chat.getView().findViewById(R.id.textMsg).performClick();
        // Login is opened for a result; after StandIn.login, RESULT_OK is delivered to the host in
        // place of LoginActivity.
        Intent login = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        StandIn.login();
        shadowOf(host).receiveResult(login, Activity.RESULT_OK, null);
        // 聊天栏 1.5 秒内的第二次点击不算
        Thread.sleep(1600);
        chat.getView().findViewById(R.id.textMsg).performClick();
        // Idling runs the transaction that shows ChatSendFragment, which is then found under the
        // empty tag.
        shadowOf(Looper.getMainLooper()).idle();
        ChatSendFragment send = (ChatSendFragment) host.getSupportFragmentManager().findFragmentByTag("");
        ((EditText) send.getView().findViewById(R.id.editMsg)).setText("国安加油");
        send.getView().findViewById(R.id.textSend).performClick();
        ListView messages = waitForMessages(chat, 2);
        // Row 1 is the sent message, rendered through the adapter's getView.
        assertEquals("国安加油", ((TextView) messages.getAdapter().getView(1, null, messages).findViewById(R.id.htmlTextView)).getText().toString());
    }

    /** 点聊天栏的礼物打开送礼框，等它列出礼物、显示我的金豆 */
    private static LiveRoomGiftSendFragment openGifts(HciActivity host, RoomChatFragment chat, final String beans) throws Exception {
        // 聊天栏 1.5 秒内的第二次点击不算
        Thread.sleep(1600);
        assertTrue(chat.getView().findViewById(R.id.viewGift).isShown());
        // The gift entry in the chat bar opens LiveRoomGiftSendFragment, which is found under the
        // empty tag after the looper idles.
        chat.getView().findViewById(R.id.viewGift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final LiveRoomGiftSendFragment gifts = (LiveRoomGiftSendFragment) host.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) gifts.getView().findViewById(R.id.viewPagerProp);
                // The pager has pages once the gift list has loaded, and the beans text reads "金豆
                // : " followed by the count.
                return pager.getChildCount() > 0 && ((TextView) gifts.getView().findViewById(R.id.textGold)).getText().toString().equals("金豆 : " + beans);
            }
        }));
        return gifts;
    }

    /** 在送礼框里选第 index 个礼物，送出 */
    private static void send(LiveRoomGiftSendFragment gifts, int index) {
        GridView grid = (GridView) ((ViewPager) gifts.getView().findViewById(R.id.viewPagerProp)).getChildAt(0);
        // The grid is laid out so that a child exists at the index; performItemClick passes the
        // index as both the position and the id.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 400);
        grid.performItemClick(grid.getChildAt(index), index, index);
        gifts.getView().findViewById(R.id.textSend).performClick();
    }

    /** 送礼物：礼物框列出礼物和我的金豆；送出的礼物从钱包扣金豆，经 broker 出现在房间里；金豆不够的替身不收 */
    @Test
    public void giftIsPaidWithGoldBeansAndShowsInTheRoom() throws Exception {
        StandIn.login();
        HciActivity host = startWithMqtt();
        RoomChatFragment chat = openChat(host);
        // Gift 1 is the football, which costs 100 beans.
        send(openGifts(host, chat, "5000"), 1);
        ListView messages = waitForMessages(chat, 2);
        View row = messages.getAdapter().getView(1, null, messages);
        assertEquals("足球", ((TextView) row.findViewById(R.id.textGiftName)).getText().toString());
        // A gift row in the list shows the gift name and the user notice.
        assertEquals(View.VISIBLE, row.findViewById(R.id.viewUserNotice).getVisibility());

        // 钱包少了足球的 100 金豆；10000 金豆的跑车送不出去
        send(openGifts(host, chat, "4900"), 2);
        // The refused gift only produces a toast.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "金豆不足".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Reopening still shows 4900 beans and the list still has two rows, so the refused gift
        // was neither charged nor shown.
        openGifts(host, chat, "4900");
        assertEquals(2, messages.getAdapter().getCount());
    }
}
