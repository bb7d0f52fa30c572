/*
 * Runs MatchDetailNewEditionActivity under Robolectric against the StandIn and checks the header,
 * the six pages of the ViewPager and what each tab shows. Every test calls open() first. It
 * launches the activity with the extras a hot-guess card passes, then blocks until both the pager
 * adapter and the score have arrived, so later lookups never see a half-built page. tab() switches
 * the pager and idles the main looper before it fetches the page fragment. odds() and option()
 * force measure and layout so RecyclerView holders and GridView cells exist to be read and
 * clicked. The StandIn is started once for the class, and the MqttService binding is renewed
 * before each test.
 */
package me.zalverel.module.guess.soccer.matchdetail;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import me.zalverel.bean.resp.GuessLiveResp;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.guess.soccer.matchdetail.scheme.SchemeDetailFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.GuessTabsFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.HotOddsFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.ScoreOddsFragment;
import me.zalverel.module.guess.video.VideoFragment;
import me.zalverel.module.pop.BetInputPopWindow;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchDetailNewEditionActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Runs once for the class, so every test shares the same StandIn and any state a test
        // leaves on it, such as login or follow status.
        StandIn.start();
    }

    @Before
    public void bindMqttService() {
        // 页面连 MQTT 时绑定 paho 的 MqttService：交给它真的服务
        MqttService mqttService = Robolectric.buildService(MqttService.class).create().get();
        // Any bind to the MqttService component gets this created service's binder, so the page's
        // MQTT connection has a service to bind to. This is redone before every test because
        // Robolectric gives each test a fresh application.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqttService.onBind(new Intent()));
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /**
     * Holds the activity from the latest open(). text(), tab() and the wait conditions read this
     * field, so a second open() in the same test points all of them at the new instance.
     */
    private MatchDetailNewEditionActivity detail;

    /** 按首页热门竞猜卡片（GuessHotFragment）的做法打开替身的 1001 场，等导航和赛事信息回来 */
    private MatchDetailNewEditionActivity open() throws Exception {
        // The score is not among these extras, so seeing "1 - 0" below can only mean the match
        // info request has answered; competitionId 1001 is the match the StandIn is asked about.
        Intent intent = new Intent();
        intent.putExtra("leagueName", "中超");
        intent.putExtra("openTime", "2019-03-16 19:35");
        intent.putExtra("status", "0");
        intent.putExtra("homeName", "北京国安");
        intent.putExtra("homeLogo", "");
        intent.putExtra("awayName", "上海上港");
        intent.putExtra("competitionId", "1001");
        detail = Robolectric.buildActivity(MatchDetailNewEditionActivity.class, intent).setup().get();
        // Asserting on the result of waitFor makes a condition that never came true fail here,
        // instead of failing later at a null or missing view.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) detail.findViewById(R.id.vp);
                // Both are needed: the adapter shows that the navigation tabs have arrived, and
                // the score shows that the match info has arrived.
                return pager.getAdapter() != null && "1 - 0".equals(text(R.id.tv_score));
            }
        }));
        return detail;
    }

    private String text(int id) {
        // Reads from the current detail instance, so it only works after open(), and the id must
        // belong to a TextView.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private Fragment tab(int position) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp);
        // Idling after setCurrentItem lets the page switch and any posted work finish before the
        // fragment is fetched for that position.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static RecyclerView odds(final HotOddsFragment page) throws Exception {
        // getView() stays null until the child fragment has built its view, so the null check
        // keeps the poll from throwing too early. getChildCount() > 0 additionally requires rows
        // to be built, not just data loaded.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.rvHot);
                return list != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        }));
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rvHot);
        // An exact 480 by 800 layout makes the RecyclerView bind its visible rows, so
        // findViewHolderForAdapterPosition returns holders for rows 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String title(RecyclerView list, int row) {
        // The row has to be laid out by odds() beforehand; otherwise there is no holder for that
        // position.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_listTitle)).getText().toString();
    }

    private static View option(RecyclerView list, int row, int cell) {
        GridView grid = (GridView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.gv_hot);
        // The width is exact and the height unspecified, so the grid measures to its full content
        // height and lays out every cell. That way getChildAt(cell) is the option at that position
        // in the row.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid.getChildAt(cell);
    }

    /** 头部是替身的赛事信息；竞猜页热门、比分两页是它的玩法，选开着的选项打开投注窗，封盘的不打开 */
    @Test
    public void headerAndGuessTabsOpenTheBetWindow() throws Exception {
        StandIn.login();
        open();
        assertEquals("中超", text(R.id.tv_gameName));
        assertEquals("北京国安", text(R.id.tv_teamNameLeft));
        assertEquals("上海上港", text(R.id.tv_teamNameRight));
        assertEquals("半场 1-0", text(R.id.tvHalf_score));
        assertEquals("67'", text(R.id.tvEvent_elapsed_time));
        assertEquals("下半场", text(R.id.tvEventStatus));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp);
        // Six pages: guess at 0, schemes at 1, video at 2, and three web pages at 3 to 5, as the
        // second test walks them.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("竞猜", pager.getAdapter().getPageTitle(0));
        assertEquals(0, pager.getCurrentItem());

        GuessTabsFragment guess = (GuessTabsFragment) tab(0);
        HotOddsFragment hot = null;
        ScoreOddsFragment score = null;
        // ScoreOddsFragment is tested first because it is passed to odds(HotOddsFragment) and is
        // therefore a HotOddsFragment too; checking the other branch first would put the score
        // page into hot.
        for (Fragment f : guess.getChildFragmentManager().getFragments()) {
            if (f instanceof ScoreOddsFragment) {
                score = (ScoreOddsFragment) f;
            } else if (f instanceof HotOddsFragment) {
                hot = (HotOddsFragment) f;
            }
        }
        RecyclerView hotList = odds(hot);
        assertEquals(2, hotList.getAdapter().getItemCount());
        assertEquals("全场胜平负", title(hotList, 0));
        assertEquals("大小球", title(hotList, 1));

        // Row 0, cell 2 is a closed option, so no fragment tagged hot_bat appears. Row 1, cell 0
        // is open and brings up a BetInputPopWindow under that tag.
        option(hotList, 0, 2).performClick();
        // Fragment transactions are committed asynchronously, so the looper is idled before
        // findFragmentByTag can see the window.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("hot_bat"));
        option(hotList, 1, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("hot_bat") instanceof BetInputPopWindow);

        // Switches the guess tab to its score page; odds() then waits until that page's list has
        // rows and lays it out.
        detail.findViewById(R.id.rb_score).performClick();
        RecyclerView scoreList = odds(score);
        assertEquals(1, scoreList.getAdapter().getItemCount());
        assertEquals("比分", title(scoreList, 0));
    }

    /** 方案页列出本场的专家方案，介绍、分析、指数页打开导航的地址，视频页没有视频时提示 */
    @Test
    public void schemeWebAndVideoTabs() throws Exception {
        open();
        final SchemeDetailFragment schemes = (SchemeDetailFragment) tab(1);
        // Lets one second of main-looper time pass, so delayed posts from the scheme page run
        // before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) schemes.getView().findViewById(R.id.lv_scheme);
                // Waits for more than two rows, so that row 1, which is read next, holds a scheme
                // entry.
                return list.getAdapter().getCount() > 2;
            }
        }));
        ListView list = (ListView) schemes.getView().findViewById(R.id.lv_scheme);
        // getView(1, null, list) builds a fresh row straight from the adapter, so the check does
        // not depend on which children the ListView has laid out.
        assertEquals("国安主场不败", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_articleTitle)).getText().toString());

        VideoFragment video = (VideoFragment) tab(2);
        // For this match the video page shows its no-video message.
        assertEquals(View.VISIBLE, video.getView().findViewById(R.id.textNoVideo).getVisibility());

        // Each web tab is expected to load AppConfig.baseUrl plus its path, with the id taken from
        // competitionId 1001.
        String[] urls = {"/#/event/introduce?id=1001", "/#/event/analysis?id=1001", "/#/event/index?id=1001"};
        for (int i = 0; i < urls.length; i++) {
            Fragment web = tab(3 + i);
            // x5view_index wraps a container whose first child is the WebView, so the lookup goes
            // two levels down before the shadow gives the last loaded URL.
            ViewGroup x5 = (ViewGroup) ((ViewGroup) web.getView().findViewById(R.id.x5view_index)).getChildAt(0);
            assertEquals(AppConfig.baseUrl + urls[i], shadowOf((android.webkit.WebView) x5.getChildAt(0)).getLastLoadedUrl());
        }
    }

    /** 关注要登录：登录后关注、取消关注改在替身的赛事信息上；没登录打开登录页 */
    @Test
    public void followNeedsLoginAndReachesTheStandIn() throws Exception {
        // Empty uid and token count as logged out, so the follow tap starts LoginActivity instead
        // of sending a request.
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        open();
        detail.findViewById(R.id.viewGuanZhu).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        StandIn.login();
        // After login a fresh activity is opened, so the follow icon reflects the logged-in state,
        // which starts out not followed.
        open();
        final ImageView icon = (ImageView) detail.findViewById(R.id.imgGuanZhu);
        assertEquals(R.drawable.ico_attention_no, shadowOf(icon.getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.viewGuanZhu).performClick();
        // The icon only changes once the follow request has been answered, so this is polled
        // rather than checked right after the click.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ico_attention_yes;
            }
        }));
        // Reopening reads the follow state from the StandIn again, so a yes icon proves the follow
        // was stored there and not only in the old view. The following unfollow leaves the match
        // as the test found it.
        open();
        assertEquals(R.drawable.ico_attention_yes, shadowOf(((ImageView) detail.findViewById(R.id.imgGuanZhu)).getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.viewGuanZhu).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The icon is looked up again on every poll through detail, which now holds the
                // reopened activity.
                return shadowOf(((ImageView) detail.findViewById(R.id.imgGuanZhu)).getDrawable()).getCreatedFromResId() == R.drawable.ico_attention_no;
            }
        }));
    }

    /** 视频：视频页选中的直播在页内播放，出了画面收起加载；暂停换图标；关掉收起播放器 */
    @Test
    public void chosenLivePlaysInline() throws Exception {
        open();
        // The chosen live reaches the activity as a LiveInfoListBean posted on the default
        // EventBus; Gson fills the bean from the JSON field names.
        EventBus.getDefault().post(new Gson().fromJson("{\"live_id\":\"7\",\"live_type\":\"live\",\"live_url\":\"http://127.0.0.1/7.m3u8\",\"title\":\"全场直播\"}",
                GuessLiveResp.DataBean.LiveInfoListBean.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.flGussLive).getVisibility());
        // Whether the not-Wi-Fi prompt shows depends on the reported network. Tapping play on it
        // when it is visible lets the rest of the test run either way.
        if (detail.findViewById(R.id.viewNotWifi).getVisibility() == View.VISIBLE) {
            detail.findViewById(R.id.viewNotWifiPlay).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, detail.findViewById(R.id.viewLoading).getVisibility());
        ImageView play = (ImageView) detail.findViewById(R.id.ivPlay);
        assertEquals(R.drawable.live_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The play icon switches to suspended in the click handler itself, since it is asserted
        // without idling; close then hides the whole player frame.
        play.performClick();
        assertEquals(R.drawable.suspended, shadowOf(play.getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.ivClose).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.flGussLive).getVisibility());
    }
}
