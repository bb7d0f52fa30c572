/*
 * Opens the guess live room for a soccer event and checks four things: it takes the room title
 * from StandIn, shows three tabs with the guess tab current, starts the player, and lists the
 * match's hot odds. Login, the MQTT connection and a wifi network are all set up before the
 * activity is built, using helpers from RoomChatFragmentTest and VodListFragmentTest. Every wait
 * goes through StandIn.waitFor, and its result is asserted true so a condition that never holds
 * fails the test.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.guess.soccer.matchdetail.player.LivePlayer;
import me.zalverel.module.guess.soccer.matchdetail.tabs.GuessTabsFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.HotOddsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuessLiveRoomActivityTest {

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

    /** 竞猜直播间：房间信息来自替身，标签按足球直播导航（聊天、竞猜、主播），先开竞猜标签、列出这场比赛的玩法；播放器出画面 */
    @Test
    public void guessRoomShowsTheMatchGuessTabAndPlays() throws Exception {
        StandIn.login();
        RoomChatFragmentTest.startWithMqtt();
        VodListFragmentTest.network(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent();
        // Every extra goes in as a String, roomId included, while the report page is opened with
        // an int roomId.
        intent.putExtra("roomId", "12");
        intent.putExtra("tpl", "1");
        intent.putExtra("eventId", "1001");
        intent.putExtra("categoryId", "1");
        intent.putExtra("sportTag", "soccer");
        final GuessLiveRoomActivity room = Robolectric.buildActivity(GuessLiveRoomActivity.class, intent).setup().get();
        // The test waits for the pager to get an adapter before it reads the title and the tabs.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) room.findViewById(R.id.viewPager)).getAdapter() != null;
            }
        }));
        assertEquals("中超第二轮 国安vs上港", ((TextView) room.findViewById(R.id.textTitle)).getText().toString());
        ViewPager pager = (ViewPager) room.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Position 1 of the three pages is the guess tab, in the order chat, guess, anchor.
        assertEquals(1, pager.getCurrentItem());
        // The player draws into a TextureView added as the first child of playView.
        assertTrue(((ViewGroup) room.findViewById(R.id.playView)).getChildAt(0) instanceof TextureView);
        assertFalse(LivePlayer.getInstance().isPaused());

        // Asking the adapter for position 1 gives back the guess tabs fragment, whose child
        // fragments hold the odds lists.
        final GuessTabsFragment guess = (GuessTabsFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition returns false until a HotOddsFragment has a view, so the wait goes
                // on while the child fragments are still being created; event 1001 is expected to
                // list two hot plays.
                for (Fragment f : guess.getChildFragmentManager().getFragments()) {
                    if (f instanceof HotOddsFragment && f.getView() != null) {
                        return ((RecyclerView) f.getView().findViewById(R.id.rvHot)).getAdapter().getItemCount() == 2;
                    }
                }
                return false;
            }
        }));
    }
}
