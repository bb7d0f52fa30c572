/*
 * Covers the expert tab fragment, ExpertMainListActivity's four list pages, following an expert,
 * and ExpertCenterActivity, all loading from StandIn, which is started once for the class. Every
 * test goes through waitFor, which fails unless StandIn.waitFor reports the condition true, before
 * reading rows with text. page switches the pager to an index and lays out the whole window, so
 * the fragment at that index has a view to search. The test instance also registers on EventBus
 * briefly to capture the MessageFragmentEvent that the "more" cell posts. The follow test is
 * ordered: a logged-out click, then StandIn.login, then the real follow, then the followed page.
 */
package me.zalverel.module.news.expert;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.Expert;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.news.expert.center.ExpertCenterActivity;
import me.zalverel.module.news.expert.list.ExpertMainListActivity;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The expert tab of the news main, the expert lists (all, hit rate, hot, followed),
 * following an expert, and the expert center, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertListTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** The text of view id in row position of list (its adapter's view, laid out or not) */
    private static String text(ListView list, int position, int id) {
        // A fresh adapter view is built on each call, so repeated calls inside a wait always
        // reflect the adapter's current data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue(StandIn.waitFor(condition));
    }

    /**
     * JUnit creates a new test instance per method, so this list starts empty in each test and
     * only fills while the instance is registered.
     */
    private final List<MessageFragmentEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageFragmentEvent event) {
        events.add(event);
    }

    @Test
    public void expertTabShowsPlansAndExpertsAndOpensTheLists() throws Exception {
        // NewsMainFragment builds "index_expert" with cateId 0
        NewsExpertFragment page = new NewsExpertFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cateId", 0);
        page.setArguments(bundle);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final ListView plans = (ListView) page.getView().findViewById(R.id.lv_expert);
        // gv_expert is found through the list, so it lives in the list's header. A plan count of 2
        // is the header plus one plan, and the three expert cells end with the 更多专家 cell at index
        // 2.
        final GridView experts = (GridView) plans.findViewById(R.id.gv_expert);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plans.getAdapter().getCount() == 2 && experts.getAdapter().getCount() == 3;
            }
        });
        // header, then the plan of Expert_homepage
        assertEquals("国安状态正佳，主胜可期", text(plans, 1, R.id.tv_articleTitle));
        assertEquals("18钻石", text(plans, 1, R.id.tv_price));
        View more = experts.getAdapter().getView(2, null, experts);
        assertEquals("更多专家", ((TextView) more.findViewById(R.id.tv_name)).getText().toString());

        // the "more" cell posts the event MainActivity opens the expert lists with
        EventBus.getDefault().register(this);
        try {
            more.findViewById(R.id.ll_expert).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Exactly one event must arrive, and it must carry code 55.
        assertEquals(1, events.size());
        assertEquals(55, events.get(0).event);
    }

    private static ExpertMainListActivity openLists() {
        // MainActivity, event 55
        return Robolectric.buildActivity(ExpertMainListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpertMainListActivity.class)).setup().get();
    }

    /** The list of page index of the expert lists, once its fragment is shown */
    private static ListView page(ExpertMainListActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_expertList);
        // Passing false switches pages without a smooth scroll, so the selection takes effect
        // before the layout below.
        pager.setCurrentItem(index, false);
        View root = activity.getWindow().getDecorView();
        // Laying out the decor view at 480 by 800 lets the pager populate the selected page, so
        // the fragment fetched next already has its view.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Fragment fragment = ((BaseViewPagerAdapter) pager.getAdapter()).getFragments().get(index);
        return (ListView) fragment.getView().findViewById(R.id.lv_expert);
    }

    @Test
    public void listsShowWhatTheStandInServes() throws Exception {
        ExpertMainListActivity activity = openLists();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_expertList);
        assertEquals(4, tabs.getTabCount());

        final ListView all = page(activity, 0);
        final ListView hitRate = page(activity, 1);
        final ListView hot = page(activity, 2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // each list: two experts and the "no more" row
                return all.getAdapter().getCount() == 3 && hitRate.getAdapter().getCount() == 3
                        && hot.getAdapter().getCount() == 3;
            }
        });
        assertEquals("老张说球", text(all, 0, R.id.tv_name));
        assertEquals("70%命中率", text(all, 0, R.id.tv_hitRate));
        assertEquals("英超观察", text(hitRate, 1, R.id.tv_name));
        assertEquals("65%", text(hitRate, 1, R.id.tv_earningsRate));
        assertEquals("1280", text(hot, 0, R.id.tv_fans));
    }

    @Test
    public void followingAnExpertReachesTheStandInAndShowsInFollowed() throws Exception {
        // not logged in: the login screen opens and nothing is sent
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        ExpertMainListActivity activity = openLists();
        final ListView all = page(activity, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all.getAdapter().getCount() == 3;
            }
        });
        all.getAdapter().getView(0, null, all).findViewById(R.id.tv_attention).performClick();
        // Robolectric records the started intent instead of launching the activity;
        // getNextStartedActivity takes that intent from the record.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // logged in: "老张说球" is followed at the stand-in
        StandIn.login();
        // A fresh row is built after login, and its button must still read +关注 before the click.
        final View row = all.getAdapter().getView(0, null, all);
        assertEquals("+关注", ((TextView) row.findViewById(R.id.tv_attention)).getText().toString());
        row.findViewById(R.id.tv_attention).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已关注".equals(text(all, 0, R.id.tv_attention));
            }
        });
        // The followed list is read straight from Expert.getInstance(), outside the UI. A size of
        // 1 shows the follow was recorded and not only shown in the row. The result is taken from
        // the "data" map's "attentionList" entry.
        List<?> followed = (List<?>) ((java.util.Map<?, ?>) Expert.getInstance().attentionlist(new ExpertListReq(1, 15)).get("data")).get("attentionList");
        assertEquals(1, followed.size());

        // the followed list shows it
        final ListView attention = page(activity, 3);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // before the answer the adapter's one row is the "no data" row
                TextView name = (TextView) attention.getAdapter().getView(0, null, attention).findViewById(R.id.tv_name);
                // The null check covers the "no data" row, which has no tv_name.
                return name != null && "老张说球".equals(name.getText().toString());
            }
        });
    }

    @Test
    public void expertCenterShowsTheExpertAndHisSchemes() throws Exception {
        // MainActivity, event 56: the expert id as an int
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertCenterActivity.class);
        // The id goes in as an int extra. The scheme count of 2 is a header plus one scheme, which
        // is why the scheme is read at position 1.
        intent.putExtra("expertId", 21);
        final ExpertCenterActivity activity = Robolectric.buildActivity(ExpertCenterActivity.class, intent).setup().get();
        final ListView schemes = (ListView) activity.findViewById(R.id.lv_expert);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return schemes.getAdapter().getCount() == 2;
            }
        });
        assertEquals("老张说球", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("申花客场难求一胜", text(schemes, 1, R.id.tv_articleTitle));
        assertEquals("免费", text(schemes, 1, R.id.tv_price));
        assertEquals("-1", text(schemes, 1, R.id.tv_homeAwayRatio));
    }
}
