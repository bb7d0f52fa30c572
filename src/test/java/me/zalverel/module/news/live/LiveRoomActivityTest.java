/*
 * Robolectric tests of LiveRoomActivity against StubServer, reached through StandIn, with MQTT
 * started through RoomChatFragmentTest. open signs in, starts room 12 on wifi and waits until the
 * tab pager has an adapter and the loading view is gone. Each test then works the room's views and
 * checks the player state, started intents, requests StubServer recorded, and chat or gift
 * messages coming back over MQTT. The content-tab test swaps tabs.json through
 * MainActivityTest.standInWith and restores the defaults in finally.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivityTest;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.news.live.helper.LivePlayerHelper;
import me.zalverel.module.news.live.rollguess.RollGuessFragment;
import me.zalverel.module.x5.X5CommonActivity;
import me.zalverel.utils.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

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

    /**
     * A fixed 480 by 800 measure and layout pass makes lists and pagers create their child views
     * before the test reads them through findViewHolderForAdapterPosition or getChildAt.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** MainActivity 按直播列表的事件 119 打开直播间：roomId、tpl；等房间信息、标签和画面都好了 */
    private static LiveRoomActivity open() throws Exception {
        // Sign-in, a running MQTT connection and a wifi network are set up before the activity is
        // built, so the room starts signed in, on wifi, with a broker to talk to.
        StandIn.login();
        RoomChatFragmentTest.startWithMqtt();
        VodListFragmentTest.network(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent();
        // roomId goes in as the String "12"; the report intent later carries it as the int 12.
        intent.putExtra("roomId", "12");
        intent.putExtra("tpl", "1");
        final LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) room.findViewById(R.id.viewPager)).getAdapter() != null
                        && room.findViewById(R.id.llLoading).getVisibility() == View.GONE;
            }
        }));
        RoomChatFragmentTest.subscribed();
        return room;
    }

    /**
     * 直播间：房间信息、标签（聊天、竞猜、主播）来自替身，播放器出画面；竞猜标签列出滚球玩法；换清晰度；
     * 关注主播、举报到替身；网络换成移动网络时暂停并提示，回到 wifi 接着播
     */
    @Test
    public void roomPlaysShowsGuessTabSwitchesQualityFollowsAndReports() throws Exception {
        // isPass is set to true before open, and this room then shows four tabs, while the
        // full-screen test without it expects three. It is set back to false at the end.
        UserPrefs.getInstance().put("isPass", true);
        final LiveRoomActivity room = open();
        assertEquals("中超第二轮 国安vs上港", ((TextView) room.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("3265", ((TextView) room.findViewById(R.id.textWatchCount)).getText().toString());
        ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager starts on the guess tab, which instantiateItem below finds at position 1.
        assertEquals("竞猜", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertTrue(((ViewGroup) room.findViewById(R.id.playView)).getChildAt(0) instanceof TextureView);
        // A TextureView in playView and an unpaused LivePlayerHelper show that the player is
        // rendering.
        assertFalse(LivePlayerHelper.getInstance().isPause());

        // instantiateItem hands back the position-1 fragment so its hot list can be waited on.
        // Three items are expected from the served data.
        final RollGuessFragment guess = (RollGuessFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guess.getView() != null && ((RecyclerView) guess.getView().findViewById(R.id.rvHot)).getAdapter().getItemCount() == 3;
            }
        }));

        // 清晰度：列表第 0 行是标题，第 2 行是“标清”
        assertEquals("高清", ((TextView) room.findViewById(R.id.textChangeQuality)).getText().toString());
        room.findViewById(R.id.textChangeQuality).performClick();
        RecyclerView qualities = (RecyclerView) room.findViewById(R.id.qualityList);
        layout(qualities);
        qualities.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("标清", ((TextView) room.findViewById(R.id.textChangeQuality)).getText().toString());
        assertEquals(View.GONE, room.findViewById(R.id.viewQuality).getVisibility());

        // Following posts to the follow endpoint. The first request StubServer recorded there must
        // carry anchor_id 31.
        room.findViewById(R.id.imgFans).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StubServer.received("/app/live/anchor/follow").isEmpty();
            }
        }));
        assertEquals("31", StubServer.received("/app/live/anchor/follow").get(0).get("anchor_id").getAsString());

        room.findViewById(R.id.ivReport).performClick();
        Intent report = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(12, report.getIntExtra("roomId", 0));

        // Switching to mobile data pauses the player and shows the error view; switching back to
        // wifi resumes play and hides it.
        VodListFragmentTest.network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(LivePlayerHelper.getInstance().isPause());
        assertEquals(View.VISIBLE, room.findViewById(R.id.viewError).getVisibility());
        VodListFragmentTest.network(ConnectivityManager.TYPE_WIFI);
        assertFalse(LivePlayerHelper.getInstance().isPause());
        assertEquals(View.GONE, room.findViewById(R.id.viewError).getVisibility());
        // 用流量时点继续播放就接着放
        VodListFragmentTest.network(ConnectivityManager.TYPE_MOBILE);
        // With mobile data again, the continue button lifts the pause without any change of
        // network.
        room.findViewById(R.id.viewNotWifiPlay).performClick();
        assertFalse(LivePlayerHelper.getInstance().isPause());
        assertEquals(View.GONE, room.findViewById(R.id.viewError).getVisibility());
        UserPrefs.getInstance().put("isPass", false);
    }

    /** 内容标签（tpl cont）的网页在桥接线程上调 live.add：登录的用户打开网页给的印象页 */
    @Test
    public void theContentPageOpensItsLinkForASignedInUser() throws Exception {
        // Only two tabs are served, chat and cont, so the content tab sits at position 1. The
        // finally block restarts StandIn on the default data.
        MainActivityTest.standInWith("app/live/room/tabs.json", "{\"status\":200,\"msg\":\"success\",\"data\":{\"list\":["
                + "{\"name\":\"聊天\",\"url\":\"\",\"tpl\":\"chat\"},"
                + "{\"name\":\"内容\",\"url\":\"${baseUrl}/#/live/cont\",\"tpl\":\"cont\"}]}}");
        try {
            LiveRoomActivity room = open();
            ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
            LiveRoomX5Fragment cont = (LiveRoomX5Fragment) pager.getAdapter().instantiateItem(pager, 1);
            // Idling lets the fragment set up its WebView and register the live JavaScript
            // interface before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            final LiveRoomX5Fragment.JsPopInterface js = (LiveRoomX5Fragment.JsPopInterface)
                    shadowOf((WebView) cont.getWebView().getChildAt(0)).getJavascriptInterface("live");
            // add is called from a separate thread, as a JavaScript bridge call would be, and the
            // thread is joined before the looper is idled. Any work it hands to the main thread
            // has then run before the started intent is read.
            Thread bridge = new Thread(new Runnable() {
                @Override
                public void run() {
                    js.add("https://impression.example/anchor");
                }
            });
            bridge.start();
            bridge.join();
            shadowOf(Looper.getMainLooper()).idle();
            Intent page = shadowOf(room).getNextStartedActivity();
            assertEquals(X5CommonActivity.class.getName(), page.getComponent().getClassName());
            // The page URL is the one passed to add, with anchor_id=31 appended as its query.
            assertEquals("https://impression.example/anchor?anchor_id=31", page.getStringExtra("url"));
        } finally {
            StandIn.start();
        }
    }

    /** 全屏：弹幕开关；发言经替身的 broker 回到聊天标签；送礼物扣金豆、经 broker 在全屏上显示；分享打开全屏分享框 */
    @Test
    public void fullScreenChatsSendsGiftsAndShares() throws Exception {
        final LiveRoomActivity room = open();
        ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        // Without isPass the room serves three tabs, with chat at position 0.
        assertEquals(3, pager.getAdapter().getCount());
        RoomChatFragment chat = (RoomChatFragment) pager.getAdapter().instantiateItem(pager, 0);
        shadowOf(Looper.getMainLooper()).idle();

        room.findViewById(R.id.imgExpand).performClick();
        assertTrue(room.isFullscreen());
        // In full screen the barrage toggle hides the full-screen danmaku view and shows the top
        // one.
        room.findViewById(R.id.ivBarrage).performClick();
        assertEquals(View.INVISIBLE, room.findViewById(R.id.danmakuFullView).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.danmakuFullTopView).getVisibility());

        room.findViewById(R.id.tvMsg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both full-screen dialogs in this test are looked up by the empty tag.
        FullChatSendDialog send = (FullChatSendDialog) room.getSupportFragmentManager().findFragmentByTag("");
        ((EditText) send.getView().findViewById(R.id.etFullMsg)).setText("好球");
        send.getView().findViewById(R.id.tvSend).performClick();
        final ListView messages = (ListView) chat.getView().findViewById(R.id.listChat);
        // The message goes out through the broker and shows up in the chat tab's list, which is
        // expected to hold two entries.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getCount() == 2;
            }
        }));

        room.findViewById(R.id.ivGift).performClick();
        // Opening the gift panel loads the wallet; a balance of 5000 gold beans from the served
        // data shows it has arrived.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "金豆：5000".equals(((TextView) room.findViewById(R.id.tvGoldBeans)).getText().toString());
            }
        }));
        ViewPager gifts = (ViewPager) room.findViewById(R.id.vpGift);
        layout(gifts);
        GridView grid = (GridView) gifts.getChildAt(0);
        layout(grid);
        // The first gift on the first page is selected and then sent. Success is read from the
        // full-screen overlay: the gift picker llGift is hidden and the gift item is visible.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        room.findViewById(R.id.tvSendGift).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 全屏层在页面内容的最上面；聊天标签里也有一个礼物动画
                ViewGroup content = (ViewGroup) room.findViewById(android.R.id.content);
                View overlay = content.getChildAt(content.getChildCount() - 1);
                return overlay.findViewById(R.id.llGift).getVisibility() == View.GONE
                        && overlay.findViewById(R.id.viewGiftItem).getVisibility() == View.VISIBLE;
            }
        }));

        room.findViewById(R.id.ivFullShare).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.getSupportFragmentManager().findFragmentByTag("") instanceof FullShareDialog;
            }
        }));
    }
}
