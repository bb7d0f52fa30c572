/*
 * Hosts NewsMainFragment in a plain FragmentActivity after saving a category order, then waits
 * until its ViewPager holds five pages. It checks the tab titles, the kind of fragment behind each
 * page, and how onActivityResult reacts to the category manager's two kinds of result: a tapped
 * position, or a reload. tabs reads the titles from the first child of the title_news_tab view.
 * shown runs the main looper and picks the child fragment whose view sits at the pager's current
 * scroll offset.
 */
package me.zalverel.module.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.news.expert.NewsExpertFragment;
import me.zalverel.module.news.info.NewsInfoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The news main (NewsMainFragment, as IndexFragment shows it) builds its tabs from the
 * stand-in's "index" navigation, in the order kept by the category manager, and takes the
 * manager's result. Waits in the compiler's testExcludes with NewsMainFragment (the live lists).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsMainFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    private static List<String> tabs(NewsMainFragment main) {
        // The first child of title_news_tab is taken as the strip holding one TextView per tab;
        // any other child type would fail the cast.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.getView().findViewById(R.id.title_news_tab)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void tabsFollowTheSavedOrderAndTheManagersResult() throws Exception {
        // the order the category manager saved last time: 头条 before 专家
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only two categories are saved. The expected tabs put these first, in saved order,
        // followed by the other three: [头条, 专家, 中超, 直播, 视频].
        NewsNavBeanDB.saveDBList(activity, Arrays.asList(new NewsNavBeanDB("12", "头条", ""), new NewsNavBeanDB("11", "专家", "")));
        final NewsMainFragment main = NewsMainFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        final ViewPager pager = (ViewPager) main.getView().findViewById(R.id.newslist_contains);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == 5;
            }
        }));
        assertEquals("[头条, 专家, 中超, 直播, 视频]", tabs(main).toString());
        NewsInfoFragment top = (NewsInfoFragment) ((me.zalverel.adapter.BaseViewPagerAdapter) pager.getAdapter()).getItem(0);
        // The 头条 page is a NewsInfoFragment built with cateId -1, the same value NewsListTest uses
        // for the top page.
        assertEquals(-1, top.getArguments().getInt("cateId"));
        assertTrue(((me.zalverel.adapter.BaseViewPagerAdapter) pager.getAdapter()).getItem(1) instanceof NewsExpertFragment);

        // the manager: a tapped tab's position opens that page; a changed order reloads the tabs once
        Intent tapped = new Intent().putExtra("clickPos", 2);
        // A result carrying clickPos 2 only moves the pager to page 2; the tab count and titles
        // stay as they were.
        main.onActivityResult(1, Activity.RESULT_OK, tapped);
        assertEquals(2, pager.getCurrentItem());
        // Saving just 中超 and then returning a null intent makes the fragment rebuild its tabs. 中超
        // moves to the front and the rest keep their previous relative order.
        NewsNavBeanDB.saveDBList(activity, Arrays.asList(new NewsNavBeanDB("13", "中超", "")));
        main.onActivityResult(1, Activity.RESULT_OK, null);
        // The count stays at 5, so the reload replaces the pages rather than appending to them.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("[中超, 头条, 专家, 直播, 视频]", tabs(main).toString());
        // each tab shows its own channel: 专家 (the current tab) the experts, 中超 its news
        assertTrue(shown(main, pager) instanceof NewsExpertFragment);
        pager.setCurrentItem(0);
        assertEquals(3, shown(main, pager).getArguments().getInt("cateId"));
    }

    /** the page whose view the pager shows (laid out where the pager has scrolled to) */
    private static Fragment shown(NewsMainFragment main, ViewPager pager) {
        // Running the main looper first lets the pager finish pending layout, so the page views
        // have their final left positions.
        ShadowLooper.idleMainLooper();
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            // A page counts as shown when its view's left edge equals the pager's scrollX. After
            // setCurrentItem(0) that is the page at left 0; null is returned if no added page
            // matches.
            if (page.isAdded() && !page.isDetached() && page.getView().getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        return null;
    }
}
