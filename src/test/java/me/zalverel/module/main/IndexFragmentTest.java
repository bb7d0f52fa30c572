/*
 * Builds IndexFragment in a test activity and walks the home screen against the backend StandIn
 * serves. The test instance registers itself on the default EventBus for the whole test,
 * collecting every MessageFragmentEvent into posted so the banner tap can be checked. shown drains
 * the main looper before looking up the fragment in the content container, so transactions posted
 * by taps and events have run. It checks the news pages, the headline page content and the banner
 * event, then the score tab, then tab switching driven by CurrentFragmentEvent.
 */
package me.zalverel.module.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.competition.InstantScoreMainFragment;
import me.zalverel.module.competition.InstantScoreMainFragmentTest;
import me.zalverel.module.news.NewsMainFragment;
import me.zalverel.module.news.info.NewsInfoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页。等 MainActivity（UserFragment、GuessMainFragment 经投注窗口点到它）和直播列表
 * （NewsMainFragment）进来，在编译的 testExcludes 里。
 */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    /**
     * JUnit makes a new instance per test, so this list starts empty each time.
     */
    private final List<MessageFragmentEvent> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageFragmentEvent event) {
        posted.add(event);
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    private static Fragment shown(HciActivity host) {
        // Runs posted work on the main looper first, so a tab change requested by a click or event
        // has been committed before the lookup.
        ShadowLooper.idleMainLooper();
        return host.getSupportFragmentManager().findFragmentById(R.id.x5view_index);
    }

    /**
     * 首页（MainActivity 放进 main_container 的 IndexFragment）：五个底部标签，首页是资讯；头条页的
     * 轮播图、热门比赛和资讯取自替身，点轮播图发出打开广告页的事件；点“赛事”是比分；切页事件换标签并翻到
     * 资讯的第几页，超出标签数的不理
     */
    @Test
    public void homeShowsTheStandInsBannerHotMatchAndNewsAndSwitchesTabs() throws Exception {
        EventBus.getDefault().register(this);
        try {
            // 没有保存过的资讯分类顺序（数据库在 Robolectric 的同一个沙箱里留到下一个测试）
            NewsNavBeanDB.saveDBList(RuntimeEnvironment.getApplication(), new ArrayList<NewsNavBeanDB>());
            final HciActivity host = Robolectric.buildActivity(HciActivity.class).setup().get();
            IndexFragment index = IndexFragment.newInstance();
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, index).commitNow();
            ViewGroup navigation = (ViewGroup) index.getView().findViewById(R.id.navigation);
            assertEquals(5, navigation.getChildCount());

            NewsMainFragment news = (NewsMainFragment) shown(host);
            final ViewPager pages = (ViewPager) news.getView().findViewById(R.id.newslist_contains);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Polls until the news pager has its five pages from the backend.
                    return pages.getAdapter() != null && pages.getAdapter().getCount() == 5;
                }
            }));
            pages.setCurrentItem(1);
            NewsInfoFragment top = (NewsInfoFragment) ((BaseViewPagerAdapter) pages.getAdapter()).getItem(1);
            final View view = top.getView();
            final ListView list = (ListView) view.findViewById(R.id.lv_top);
            final ViewPager banner = (ViewPager) ((ViewGroup) view.findViewById(R.id.banner)).getChildAt(0);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waits for three list rows, one banner page and non-empty tv_itemNum
                    // together, since they load separately.
                    return list.getAdapter().getCount() == 3 && banner.getAdapter() != null && banner.getAdapter().getCount() == 1
                            && ((TextView) view.findViewById(R.id.tv_itemNum)).getText().length() > 0;
                }
            }));
            assertEquals("共12种玩法", ((TextView) view.findViewById(R.id.tv_itemNum)).getText().toString());
            assertEquals("欧冠八强对阵出炉", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());
            ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
            MessageFragmentEvent ad = posted.get(posted.size() - 1);
            assertEquals(77, ad.event);
            // The event's data is a JSON string, parsed here to read its title.
            assertEquals("注册即送1000金豆", new JSONObject(ad.data).getString("title"));

            navigation.getChildAt(1).performClick();
            InstantScoreMainFragment scores = (InstantScoreMainFragment) shown(host);
            // The page and hosts helpers of InstantScoreMainFragmentTest read the home teams of
            // three rows on the first score page.
            assertEquals("[江苏苏宁, 北京国安, 曼联]",
                    InstantScoreMainFragmentTest.hosts(InstantScoreMainFragmentTest.page(scores, 0, 3)).toString());

            // Index 5 is past the last of the five tabs, so the event is ignored and the score tab
            // stays shown.
            EventBus.getDefault().post(new CurrentFragmentEvent(5));
            assertTrue(shown(host) instanceof InstantScoreMainFragment);
            // The second argument is the news page to turn to; the main looper clock is advanced
            // 600 ms before the pager is read, so a delayed page turn has run.
            EventBus.getDefault().post(new CurrentFragmentEvent(0, 2));
            assertTrue(shown(host) instanceof NewsMainFragment);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            ViewPager again = (ViewPager) shown(host).getView().findViewById(R.id.newslist_contains);
            assertEquals(2, again.getCurrentItem());
        } finally {
            // Unregisters in finally so a failed assertion does not leave this instance on the
            // shared bus.
            EventBus.getDefault().unregister(this);
        }
    }
}
