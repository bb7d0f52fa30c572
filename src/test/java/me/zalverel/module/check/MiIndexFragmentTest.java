/*
 * Hosts the review-build home fragment in a bare HciActivity and walks through it: four bottom
 * tabs, a news page whose two pages come from the stub, a scores tab whose first rows come from
 * the stub, and tab changes driven by CurrentFragmentEvent on the default EventBus. shown() idles
 * the main looper before reading the fragment in x5view_index, so pending transactions and posts
 * from a switch have run first.
 */
package me.zalverel.module.check;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.competition.InstantScoreMainFragment;
import me.zalverel.module.competition.InstantScoreMainFragmentTest;
import me.zalverel.module.store.StoreMainFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MiIndexFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    private static Fragment shown(HciActivity host) {
        ShadowLooper.idleMainLooper();
        return host.getSupportFragmentManager().findFragmentById(R.id.x5view_index);
    }

    /**
     * 审核版：版本表没放行这个版本时 MainActivity 放的首页（CheckFragment，即 MiIndexFragment）：
     * 四个底部标签；首页是只有直播、视频两页的资讯页，导航取自替身；点“赛事”是取自替身的比分；
     * 切页事件换标签，超出标签数的不理
     */
    @Test
    public void reviewHomeShowsFourTabsAndSwitchesThem() throws Exception {
        final HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
        MiIndexFragment index = MiIndexFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view exists for the navigation
        // lookup on the next line.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, index).commitNow();
        ViewGroup navigation = (ViewGroup) index.getView().findViewById(R.id.navigation);
        assertEquals(4, navigation.getChildCount());
        // Each navigation child is a group whose second child is the label. Index 3 is the last of
        // the four tabs.
        assertEquals("我的", ((TextView) ((ViewGroup) navigation.getChildAt(3)).getChildAt(1)).getText().toString());

        // The home tab is shown first; the cast fails if any other fragment sits in the container.
        final MiNewsMainFragment news = (MiNewsMainFragment) shown(host);
        // The news pager's adapter depends on a stub answer, so the test polls until it exists and
        // has exactly two pages.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) news.getView().findViewById(R.id.newslist_contains);
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
            }
        }));
        // The tab strip's first child holds one TextView per page, in pager order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) news.getView().findViewById(R.id.title_news_tab)).getChildAt(0);
        assertEquals("直播", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("视频", ((TextView) strip.getChildAt(1)).getText().toString());

        // Index 1 is the second tab; clicking it puts the scores fragment into x5view_index.
        navigation.getChildAt(1).performClick();
        InstantScoreMainFragment scores = (InstantScoreMainFragment) shown(host);
        // Reuses the scores test's helpers: the first page is awaited with three rows, which are
        // reduced to their home-team names.
        assertEquals("[江苏苏宁, 北京国安, 曼联]",
                InstantScoreMainFragmentTest.hosts(InstantScoreMainFragmentTest.page(scores, 0, 3)).toString());

        // Index 2 shows the store fragment, which carries the tag "3".
        EventBus.getDefault().post(new CurrentFragmentEvent(2));
        assertTrue(shown(host) instanceof StoreMainFragment);
        assertEquals("3", shown(host).getTag());
        // Index 4 lies beyond the four tabs, so the shown fragment must stay the same store
        // fragment.
        EventBus.getDefault().post(new CurrentFragmentEvent(4));
        assertTrue(shown(host) instanceof StoreMainFragment);
    }
}
