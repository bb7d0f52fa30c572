/*
 * Drives MyGuessMainActivity under Robolectric with StandIn serving the guess lists; the server
 * runs for the whole class and activities are closed after each test. Rows are located by
 * searching the visible view tree for a TextView with an exact text and climbing to the list row
 * that holds it, so the tests do not depend on row positions. Share mode and the selected count
 * sit in the activity's static share and count fields, which the test reads and sets directly to
 * reach the limit case. Detail activities are built from the intents the rows started, so they
 * receive exactly the extras the adapters wrote.
 */
package me.zalverel.module.user.myguess;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessRollDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My guesses as MainActivity opens them (event 15, no extras): the single, in-play and series
 * lists from the stand-in, the share rule the list adapters apply (share mode, at most 10), and a
 * single and an in-play guess's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGuessMainActivityTest {

    @After
    public void closeActivities() {
        StandIn.closeActivities();
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        // Stops the server once every test of the class has run.
        StandIn.stop();
    }

    @Test
    public void listsShareAndDetail() throws Exception {
        StandIn.login();
        final MyGuessMainActivity activity = StandIn.open(Robolectric.buildActivity(MyGuessMainActivity.class));
        final View root = activity.getWindow().getDecorView();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // find only sees visible views, so this also confirms that the single list is the
                // page on screen.
                return find(root, "山东鲁能 VS 广州恒大") != null;
            }
        }));

        // 分享：列表出现勾选框；已选 10 条时再选不上
        activity.findViewById(R.id.viewRightMenu).performClick();
        // viewRightMenu switches share mode on, after which the rows show cb_share.
        assertTrue(MyGuessMainActivity.share);
        final CheckBox box = (CheckBox) row(find(root, "山东鲁能 VS 广州恒大")).findViewById(R.id.cb_share);
        // Gives the list time to rebind with the check boxes shown before the box is clicked.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return box.getVisibility() == View.VISIBLE;
            }
        });
        // Setting count to 10 reaches the limit: the click is refused, the box stays unchecked and
        // count stays 10. Resetting to 0 then lets one click select the row, shown as 1 in
        // tv_shareCount.
        MyGuessMainActivity.count = 10;
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals(10, MyGuessMainActivity.count);
        MyGuessMainActivity.count = 0;
        box.performClick();
        TextView shareCount = (TextView) activity.findViewById(R.id.tv_shareCount);
        assertEquals("1", shareCount.getText().toString());
        // With one guess selected, ll_shareCount opens a popup window;
        // sharingNothingOnlyShowsTheHint covers the case with none selected.
        activity.findViewById(R.id.ll_shareCount).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        }));
        // viewRightSubmit leaves share mode before the detail checks.
        activity.findViewById(R.id.viewRightSubmit).performClick();
        assertFalse(MyGuessMainActivity.share);

        // 单关的一注：详情的注单号是列表上的注单号
        shadowOf(activity).clearNextStartedActivities();
        row(find(root, "山东鲁能 VS 广州恒大")).findViewById(R.id.ll_match).performClick();
        // The detail is built from the intent the row click started, with its extras unchanged.
        final Activity single = StandIn.open(Robolectric.buildActivity(MyGuessDetailActivity.class, shadowOf(activity).getNextStartedActivity()));
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "山东鲁能 VS 广州恒大".equals(((TextView) single.findViewById(R.id.tvMatch)).getText().toString());
            }
        }));
        assertEquals("注单号：G900", ((TextView) single.findViewById(R.id.tvOrderSn)).getText().toString());

        // 滚球、串关
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Page 2 holds the series list; both the 2串1 label and its match must be visible before
        // going on.
        pager.setCurrentItem(2);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, "2串1") != null && find(root, "北京国安 VS 上海上港") != null;
            }
        }));
        // Page 1 holds the in-play list; its row is recognised by the current-score text.
        pager.setCurrentItem(1);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, "当前比分 1:0") != null;
            }
        }));
        row(find(root, "当前比分 1:0")).findViewById(R.id.ll_match).performClick();
        // The in-play row starts MyGuessRollDetailActivity with its order number R3001 as orderSn.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyGuessRollDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("R3001", intent.getStringExtra("orderSn"));

        final Activity detail = StandIn.open(Robolectric.buildActivity(MyGuessRollDetailActivity.class, intent));
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "曼联 VS 利物浦".equals(((TextView) detail.findViewById(R.id.tvMatch)).getText().toString());
            }
        }));
        // tvStatus shows the result the server returned for order R3001.
        assertEquals("已中奖", ((TextView) detail.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void sharingNothingOnlyShowsTheHint() throws Exception {
        StandIn.login();
        MyGuessMainActivity activity = StandIn.open(Robolectric.buildActivity(MyGuessMainActivity.class));
        activity.findViewById(R.id.viewRightMenu).performClick();
        activity.findViewById(R.id.ll_shareCount).performClick();
        // With share mode on and nothing selected, the count click shows ll_shareHint instead of a
        // popup.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_shareHint).getVisibility());
        // Sleeps, then runs pending main-looper tasks, so a delayed popup would already be showing
        // when the test asserts that there is none.
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** 文字为 text 的可见 TextView */
    static TextView find(View view, String text) {
        // Skips invisible and gone subtrees entirely, so text on a page not on screen is never
        // found; the search is depth first and returns the first match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the whole text, so "当前比分 1:0" matches but a view reading only "1:0" does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** view 所在的列表行 */
    static View row(View view) {
        assertNotNull(view);
        // Climbs parents until the parent is an AbsListView or a RecyclerView, so the result is
        // the row itself; the view must sit inside such a list, and assertNotNull stops the test
        // first when find found nothing.
        while (!(view.getParent() instanceof android.widget.AbsListView)
                && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
