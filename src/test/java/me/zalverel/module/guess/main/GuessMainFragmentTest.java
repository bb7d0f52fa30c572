/*
 * Checks the guess home fragment: its nav, game strip, soccer guesses, match count and exchange
 * goods as StandIn serves them. Nav items either start screens or post page events. A banner's
 * match link opens that match's detail. The first test hosts the fragment in a bare
 * FragmentActivity. The second goes through MainActivity's bottom navigation with StandIn's ad
 * list answer overridden, and restarts StandIn afterwards.
 */
package me.zalverel.module.guess.main;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.MainActivityTest;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.main.IndexFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guess home tab (IndexFragment adds a new GuessMainFragment): its nav, game strip, hot
 * matches and exchange goods from the stand-in; nav items open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessMainFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** MainActivity 收的页面事件 */
    public static class Events {
        /**
         * Codes are appended in posting order, so the test can check each click's code by index.
         */
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageFragmentEvent event) {
            codes.add(event.event);
        }
    }

    @Test
    public void sectionsShowWhatTheStandInServesAndNavItemsOpenTheirScreens() throws Exception {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final GuessMainFragment fragment = new GuessMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View root = fragment.getView();
        final RecyclerView nav = (RecyclerView) root.findViewById(R.id.rvNav);
        final ViewPager exchange = (ViewPager) root.findViewById(R.id.vpExchange);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A RecyclerView creates child views only during layout, so each check measures
                // and lays out the root at 480 by 3000 first; without this the nav's child count
                // stays 0.
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 3000);
                // The match-count text is part of the condition so the hot-match data is in before
                // the other sections are read.
                return nav.getChildCount() == 4 && exchange.getAdapter() != null
                        && "共1530场".equals(text(root, R.id.tvMatchCount));
            }
        }));
        assertEquals("热门游戏", text(root, R.id.tvGameTitle));
        assertEquals(2, ((ViewPager) root.findViewById(R.id.vpSoccerGuess)).getAdapter().getCount());
        assertEquals(1, exchange.getAdapter().getCount());

        navItem(nav, "足球竞猜").performClick();
        Intent soccer = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoccerMainActivity.class.getName(), soccer.getComponent().getClassName());
        // The started intent must carry index 0, the tab SoccerMainActivity is asked to open on.
        assertEquals(0, soccer.getIntExtra("index", -1));

        Events events = new Events();
        // The subscriber is registered only around the two clicks and unregistered in finally, so
        // it never stays on the shared default bus or catches events from other code.
        EventBus.getDefault().register(events);
        try {
            navItem(nav, "金豆抽奖").performClick();
            root.findViewById(R.id.llAllExchange).performClick();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // The lottery nav item and the all-exchange link each post one event, both with code 59.
        assertEquals(2, events.codes.size());
        assertEquals(59, (int) events.codes.get(0));
        assertEquals(59, (int) events.codes.get(1));
    }

    /** 主页面的“竞猜”标签：轮播图的比赛链接（moneyball 的 guess/details?id=）打开那场比赛的详情 */
    @Test
    public void theBannersMatchLinkOpensTheMatchDetail() throws Exception {
        // standInWith swaps the ad list answer for a single banner whose adHref carries id 1001;
        // that id must come back as the detail's competitionId.
        MainActivityTest.standInWith("api/BannerApi_getAdList.json", "{\"status\": true, \"msg\": \"success\", \"data\": [{\"pid\": 2,"
                + " \"adCode\": \"\", \"adName\": \"焦点战\", \"adTitle\": \"国安vs上港\", \"adHref\": \"moneyball/guess/details?id=1001\", \"adLink\": \"\"}]}");
        try {
            MainActivity main = MainActivityTest.start(new Intent());
            IndexFragment index = (IndexFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
            ((ViewGroup) index.getView().findViewById(R.id.navigation)).getChildAt(2).performClick();
            ShadowLooper.idleMainLooper();
            // Child 2 of the bottom navigation is clicked and, once the looper has idled, its
            // fragment is found by tag "2".
            View root = main.getSupportFragmentManager().findFragmentByTag("2").getView();
            // The banner view holds its pager as its first child.
            final ViewPager banner = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return banner.getAdapter() != null && banner.getAdapter().getCount() == 1;
                }
            }));
            shadowOf(main).clearNextStartedActivities();
            ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(MatchDetailNewEditionActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("1001", detail.getStringExtra("competitionId"));
        } finally {
            MainActivityTest.closeAll();
            // StandIn is started again so the override from standInWith does not carry into later
            // tests.
            StandIn.start();
        }
    }

    /**
     * Only laid-out children are searched, so the item must be on screen; a missing label fails
     * with an AssertionError carrying that label.
     */
    private static View navItem(RecyclerView nav, String name) {
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (name.equals(text(nav.getChildAt(i), R.id.tvName))) {
                return nav.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
