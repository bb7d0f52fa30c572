/*
 * Checks the soccer guess screen opened with extra "index": it must show four tabs, fragment types
 * for the third and fourth, the all-matches tab by time and by league, and the hot tab's odds. A
 * match tapped in the hot tab must open its detail from MainActivity. Each test logs in first and
 * closes all main activities after. page(), visibleList(), rows() and text() dig list rows out of
 * pager fragments. text() returns "" rather than failing, so it can be polled until data arrives.
 */
package me.zalverel.module.guess.soccer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import me.zalverel.hci.MainActivity;
import me.zalverel.hci.MainActivityTest;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.guess.soccer.rollball_series.RollBallNewEditionFragment;
import me.zalverel.module.guess.soccer.rollball_series.SeriesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The soccer match lists, opened as GuessNavAdapter and GuessMainFragment open them (extra
 * "index"): one tab per category the stand-in serves; the "Hot" tab lists the matches, the "Pre"
 * tab lists them by time and by league; "Inplay" and "Comb" are the in-play and series lists. A
 * match tapped in the "Hot" tab opens its detail through the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SoccerMainActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Before
    public void logIn() {
        StandIn.login();
    }

    @After
    public void close() {
        MainActivityTest.closeAll();
    }

    @Test
    public void tabsListTheMatchesAllByTimeAndByLeague() throws Exception {
        // MainActivity is started first because the detail intent is expected on it, not on the
        // soccer screen.
        MainActivity main = MainActivityTest.start(new Intent());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoccerMainActivity.class);
        intent.putExtra("index", 1);
        final SoccerMainActivity activity = Robolectric.buildActivity(SoccerMainActivity.class, intent).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.guess_matchlist_contains);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four tabs appear only once StandIn's categories have arrived.
                return pager.getAdapter().getCount() == 4;
            }
        }));
        // 滚球、串关两类各是它们的列表
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof RollBallNewEditionFragment);
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(3) instanceof SeriesFragment);
        assertEquals("足球竞猜", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // 要求的标签：第 2 个（全部，按时间）
        assertEquals(1, pager.getCurrentItem());
        final View all = page(pager, 1);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The visible right-hand list fills only after StandIn answers, so the first home
                // team name is polled.
                return text(rows(all), R.id.tv_homeTeam, 0).equals("北京国安");
            }
        }));
        assertEquals("1530人竞猜", text(rows(all), R.id.tv_guessOrderTotal, 0));
        assertEquals("周六 (2)", text((ListView) all.findViewById(R.id.lv_left), R.id.tv_week, 0));

        // 按联赛：左边联赛，右边第一个联赛的比赛
        all.findViewById(R.id.rb_match).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView left = visibleList(all, R.id.lv_left);
                return left != null && text(left, R.id.tv_name, 1).equals("英超");
            }
        }));

        // 热门标签（MyMatchFragment）：比赛和胜平负赔率
        pager.setCurrentItem(0);
        // The hot page is taken through page() so its ListView belongs to the fragment on screen.
        final ListView hot = (ListView) page(pager, 0).findViewById(R.id.listView);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(hot, R.id.guess_t2, 0).equals("上海上港");
            }
        }));
        assertEquals("主胜2.05", text(hot, R.id.guess_host_winodd, 0));

        // 点这场比赛：主页面打开它的比赛详情
        shadowOf(main).clearNextStartedActivities();
        View match = null;
        // Rows without guess_item2 are skipped. The hot list was already laid out by text() during
        // the wait, so its children exist.
        for (int i = 0; match == null; i++) {
            match = hot.getChildAt(i).findViewById(R.id.guess_item2);
        }
        match.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailNewEditionActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("上海上港", detail.getStringExtra("awayName"));
        assertEquals("1001", detail.getStringExtra("competitionId"));
    }

    /** 页面上的那个片段（分类刷新后适配器换了新实例，页面上的仍是原来的） */
    private static View page(ViewPager pager, int i) {
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        // finishUpdate commits any transaction instantiateItem began, so the fragment's view can
        // be read right away.
        pager.getAdapter().finishUpdate(pager);
        return f.getView();
    }

    /** 按时间、按联赛里看得见的那个页面的 id 列表 */
    private static ListView visibleList(View all, int id) {
        // The by-time and by-league views share fl_allMatch and are switched by visibility, so the
        // first visible child holding the id is the one shown.
        ViewGroup container = (ViewGroup) all.findViewById(R.id.fl_allMatch);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.findViewById(id) != null) {
                return (ListView) child.findViewById(id);
            }
        }
        return null;
    }

    private static ListView rows(View all) {
        return visibleList(all, R.id.lv_right);
    }

    /** 列表第 row 个有 id 的行里的文字，还没有时为空串 */
    private static String text(ListView list, int id, int row) {
        if (list == null) {
            return "";
        }
        // measuring and laying out at 480 by 1600 makes the ListView create rows from its adapter.
        // Only rows containing id are counted, so with row 0 the first row that has the id is
        // returned, and rows without it are passed over.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && n++ == row) {
                return ((TextView) v).getText().toString();
            }
        }
        return "";
    }
}
