/*
 * Opens the e-sports match detail and property detail screens with the extras the expert scheme
 * page uses. It then checks the header, property list, tabs, follow toggling and in-page live
 * playback. open() builds either screen and waits until the tab pager has an adapter and the
 * property list holds two items, the point where nav and event data from StandIn are in.
 * bindMqttService runs before each test and also logs in, so screens load as a logged-in user with
 * an MQTT binding that connects.
 */
package me.zalverel.module.guess.electronic.detail;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import me.zalverel.bean.resp.GuessLiveResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The e-sports match detail, opened as the expert scheme page opens it, and the e-sports property
 * detail. The stand-in's e-sports event is 5001 (RNG - EDG) with its own nav (event_info_e_sport).
 */
@RunWith(RobolectricTestRunner.class)
public class ElectronicMatchDetailNewEditionActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @Before
    public void bindMqttService() {
        // 页面连 MQTT 时绑定 paho 的 MqttService：交给它真的服务
        MqttService mqttService = Robolectric.buildService(MqttService.class).create().get();
        // The created service's onBind binder is registered for the MqttService component, so a
        // bindService call from the screen connects to a real service instead of finding nothing.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqttService.onBind(new Intent()));
        // Login is done per test, after the binding, so every screen built by open() sees the
        // logged-in user.
        StandIn.login();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 专家方案页“比赛详情”的做法，再等导航和赛事信息回来 */
    private static <T extends HciActivity> T open(Class<T> screen) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("leagueName", "春季赛");
        intent.putExtra("homeName", "RNG");
        intent.putExtra("competitionId", "5001");
        intent.putExtra("sportId", "12");
        intent.putExtra("sportFId", "2");
        intent.putExtra("categoryId", "0");
        intent.putExtra("matchType", "1");
        intent.putExtra("event", "pre");
        intent.putExtra("dimension", "2");
        // The extras are in place before building because the activity reads them during setup();
        // competitionId "5001" selects the event StandIn serves.
        final T detail = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) detail.findViewById(R.id.vp);
                RecyclerView properties = (RecyclerView) detail.findViewById(R.id.rvProperty);
                // Generic over HciActivity so both screens share one opening path, and callers get
                // the concrete type without a cast.
                return pager.getAdapter() != null && properties.getAdapter().getItemCount() == 2;
            }
        }));
        return detail;
    }

    private static String text(HciActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** 头部是替身的赛事信息和盘口；导航给的三个标签，停在竞猜；关注改在替身上 */
    @Test
    public void matchDetailShowsTheEventAndFollowsIt() throws Exception {
        final ElectronicMatchDetailNewEditionActivity detail = open(ElectronicMatchDetailNewEditionActivity.class);
        assertEquals("英雄联盟 春季赛", text(detail, R.id.tv_gameName));
        assertEquals("EDG", text(detail, R.id.tv_teamNameRight));
        assertEquals("1 - 0", text(detail, R.id.tv_score));
        assertEquals("BO3", text(detail, R.id.tvEvent_bo));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llProperty).getVisibility());
        RecyclerView properties = (RecyclerView) detail.findViewById(R.id.rvProperty);
        // The first property row is created and bound by hand through the adapter, so its text can
        // be read without laying out the RecyclerView.
        RecyclerView.ViewHolder first = properties.getAdapter().createViewHolder(properties, 0);
        properties.getAdapter().bindViewHolder(first, 0);
        assertEquals("一血", ((TextView) first.itemView.findViewById(R.id.tvPropertyName)).getText().toString());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("数据", pager.getAdapter().getPageTitle(2));
        // Three tabs come from the nav, and the pager is left on the first, index 0.
        assertEquals(0, pager.getCurrentItem());

        final ImageView icon = (ImageView) detail.findViewById(R.id.imgGuanZhu);
        // The icon changes only after StandIn answers, so each click on viewGuanZhu is followed by
        // a wait on the resource the drawable was created from.
        detail.findViewById(R.id.viewGuanZhu).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ico_attention_yes;
            }
        }));
        // The second click unfollows, bringing the icon back to ico_attention_no.
        detail.findViewById(R.id.viewGuanZhu).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ico_attention_no;
            }
        }));
    }

    /** 盘口详情：同一场的标签和盘口；选中的直播在页内播放，点播放键暂停，关掉收起播放器 */
    @Test
    public void propertyDetailPlaysTheChosenLive() throws Exception {
        ElectronicPropertyDetailActivity detail = open(ElectronicPropertyDetailActivity.class);
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vp)).getAdapter().getCount());
        // Posting a live entry on the default EventBus acts as choosing a live stream; the JSON is
        // parsed into the same bean type the screen reacts to.
        EventBus.getDefault().post(new Gson().fromJson("{\"live_id\":\"9\",\"live_type\":\"live\",\"live_url\":\"http://127.0.0.1/9.m3u8\",\"title\":\"第二局\"}",
                GuessLiveResp.DataBean.LiveInfoListBean.class));
        // Idling the main looper runs whatever the event queued there before the player's
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.flGussLive).getVisibility());
        // When the not-Wi-Fi notice is shown, its play button is pressed to go on, so the test
        // passes whichever network state Robolectric reports.
        if (detail.findViewById(R.id.viewNotWifi).getVisibility() == View.VISIBLE) {
            detail.findViewById(R.id.viewNotWifiPlay).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, detail.findViewById(R.id.viewLoading).getVisibility());
        ImageView play = (ImageView) detail.findViewById(R.id.ivPlay);
        assertEquals(R.drawable.live_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The play icon is checked by its source resource: live_play before the click, suspended
        // after it.
        play.performClick();
        assertEquals(R.drawable.suspended, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Closing hides the whole live frame, flGussLive, not just the player.
        detail.findViewById(R.id.ivClose).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.flGussLive).getVisibility());
    }
}
