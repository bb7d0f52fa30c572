/*
 * Checks the score tab's four pages against what StandIn serves, a follow and unfollow round trip,
 * and that tapping a match opens its detail. show() mounts the main fragment in a bare
 * HciActivity. page() switches the ViewPager and blocks until that tab's list holds the expected
 * row count. row() and hosts() read what a tab shows. StandIn is started once for the class and
 * stopped after it, so both tests share its state.
 */
package me.zalverel.module.competition;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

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

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.MainActivityTest;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.competition.adapter.InstantScoreFragmentAdapter;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.main.IndexFragment;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstantScoreMainFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 首页的“赛事”标签（IndexFragment.setFragment(MATCH)）放的比分页 */
    public static InstantScoreMainFragment show() {
        HciActivity activity = Robolectric.buildActivity(HciActivity.class).setup().get();
        InstantScoreMainFragment fragment = InstantScoreMainFragment.newInstance();
        // commitNow runs the replace synchronously, so getView() is non-null as soon as show()
        // returns; a plain commit would leave it unset until the looper ran.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** 第 page 页的比赛，等它从替身取回 */
    public static BaseInstantScoreFragment page(InstantScoreMainFragment main, int page, final int rows) throws Exception {
        ViewPager vp = (ViewPager) main.getView().findViewById(R.id.matchlist_contains);
        vp.setCurrentItem(page);
        final BaseInstantScoreFragment tab = (BaseInstantScoreFragment) ((InstantScoreFragmentAdapter) vp.getAdapter()).getItem(page);
        assertTrue("第 " + page + " 页应有 " + rows + " 场", StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both parts must hold: the right size and refreshAllData() returning false, so a
                // list that is still reloading is not accepted even at the right length. For
                // example, page(main, 1, 2) returns once the second tab holds two matches.
                return tab.mockStrList.size() == rows && tab.refreshAllData() == false;
            }
        }));
        return tab;
    }

    public static List<String> hosts(BaseInstantScoreFragment tab) {
        List<String> names = new ArrayList<>();
        // Keeps list order, so toString() gives the "[a, b]" form the assertions compare against.
        for (MatchScoreItemInfoDB item : tab.mockStrList) {
            names.add(item.matchTeamHost);
        }
        return names;
    }

    private static View row(BaseInstantScoreFragment tab, int position) {
        ListAdapter adapter = tab.mListView.getAdapter();
        // A null convertView makes the adapter build a fresh row from its current data, so rows
        // can be read and clicked without a layout pass; every call yields a new view.
        return adapter.getView(position, null, tab.mListView);
    }

    /** 比分：即时、赛程、赛果、关注四页取自替身；关注、取消关注一场比赛到达替身并出现在关注页 */
    @Test
    public void listsComeFromTheStandInAndFollowingShowsInTheFollowedList() throws Exception {
        StandIn.login();
        InstantScoreMainFragment main = show();
        BaseInstantScoreFragment instant = page(main, 0, 3);
        assertEquals("江苏苏宁", ((TextView) row(instant, 0).findViewById(R.id.t1_name)).getText().toString());
        assertEquals("1:0", ((TextView) row(instant, 0).findViewById(R.id.vs_text)).getText().toString());
        assertEquals("[北京国安, 曼联]", hosts(page(main, 1, 2)).toString());
        assertEquals("[山东鲁能]", hosts(page(main, 2, 1)).toString());
        // The followed tab must start empty, and holding its reference lets the later wait watch
        // it refill while another tab is current.
        BaseInstantScoreFragment followed = page(main, 3, 0);

        // 即时页关注第一场：替身的关注表有了它，关注页刷新后列出它
        page(main, 0, 3);
        row(instant, 0).findViewById(R.id.action_attention).performClick();
        final BaseInstantScoreFragment f = followed;
        // The wait is on the followed tab, not the clicked one: it passes only once that tab has
        // refetched and holds exactly one match.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return f.mockStrList.size() == 1;
            }
        }));
        assertEquals(1, instant.mockStrList.get(0).isAttention);
        assertEquals("[江苏苏宁]", hosts(followed).toString());
        // attentionAtStandIn calls the API directly, so this checks that the follow reached
        // StandIn and is not only local list state.
        assertEquals(1, attentionAtStandIn().size());

        // 关注页取消：这一行去掉，替身的关注表空了，即时页重取后也不再关注
        page(main, 3, 1);
        row(followed, 0).findViewById(R.id.action_attention).performClick();
        final BaseInstantScoreFragment i = instant;
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unfollowing from the followed tab must update three places: its own list (now
                // empty), the instant tab (refetched, still 3 rows, first isAttention back to 0)
                // and the StandIn list checked below.
                return f.mockStrList.isEmpty() && i.mockStrList.size() == 3 && i.mockStrList.get(0).isAttention == 0;
            }
        }));
        assertEquals(0, attentionAtStandIn().size());
    }

    /** 从主页面点“赛事”，点即时页的一场比赛，打开它的比赛详情 */
    @Test
    public void tappingAMatchOpensItsDetail() throws Exception {
        MainActivity main = MainActivityTest.start(new Intent());
        try {
            IndexFragment index = (IndexFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
            ((ViewGroup) index.getView().findViewById(R.id.navigation)).getChildAt(1).performClick();
            // Idling the main looper runs the fragment transaction queued by the tab click, so the
            // fragment tagged "1" exists before it is looked up.
            ShadowLooper.idleMainLooper();
            BaseInstantScoreFragment instant = page((InstantScoreMainFragment) main.getSupportFragmentManager().findFragmentByTag("1"), 0, 3);
            // Clearing earlier start requests makes getNextStartedActivity return only the intent
            // caused by the item click.
            shadowOf(main).clearNextStartedActivities();
            // performItemClick goes through the ListView's item click listener with position 0 and
            // id 0, the path a tap on the first row takes.
            instant.mListView.performItemClick(row(instant, 0), 0, 0);
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(MatchDetailNewEditionActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("1003", detail.getStringExtra("competitionId"));
            assertEquals("江苏苏宁", detail.getStringExtra("homeName"));
        } finally {
            MainActivityTest.closeAll();
        }
    }

    private static List<MatchScoreItemInfoDB> attentionAtStandIn() {
        UserPrefs prefs = UserPrefs.getInstance();
        // The "" + prefix turns whatever prefs.get returns into a String, and gives an empty
        // string when uid or token is absent.
        return InstantMatch.getInstance().getMatchAttentionInfoList(new InstantDetailReq("" + prefs.get("uid", ""),
                "" + prefs.get("token", ""), 1, 15, "", null, null, null), null);
    }
}
