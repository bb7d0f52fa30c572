/*
 * Hosts TopSpotMainFragment in a bare FragmentActivity and checks its ranking pages by reading
 * list rows. The test polls until page 0 shows a row, then checks the nickname and the return rate
 * with its percent sign. It then taps the third radio button and expects the pager on index 2 with
 * that page's rows loaded. rowText keeps returning null until the page view and the wanted row
 * exist, so the same check serves both the waits and the reads.
 */
package me.zalverel.module.guess.soccer.topspot;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The top spot lists. Nothing in the app opens TopSpotMainFragment, so it is hosted here in a
 * plain activity, as a host adds it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopSpotMainFragmentTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Test
    public void listsShowTheRanksTheStandInServesAndTabsTurnThePages() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopSpotMainFragment fragment = new TopSpotMainFragment();
        // commitNow makes the view available on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.vp_topRate);

        // Rows load asynchronously; row 1 is the first entry because row 0 is the header.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowText(pager, 0, 1, R.id.tv_nickname) != null;
            }
        }));
        // 第一行是表头；盈利榜：昵称、回报率加上百分号
        assertEquals("竞猜达人", rowText(pager, 0, 1, R.id.tv_nickname));
        assertEquals("250%", rowText(pager, 0, 1, R.id.tv_return_par));

        ((RadioButton) fragment.getView().findViewById(R.id.rb_topRate3)).performClick();
        // The radio tap moves the pager at once, but the page's data still has to load, hence the
        // poll below.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "52000".equals(rowText(pager, 2, 1, R.id.tv_gold_beans));
            }
        }));
    }

    /** 第 page 页榜单第 row 行里 id 的文字，还没有时为 null */
    private static String rowText(ViewPager pager, int page, int row, int id) {
        // A page fragment whose view has not been created yields null, so callers keep polling.
        android.support.v4.app.Fragment list = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        if (list.getView() == null) {
            return null;
        }
        ListView lv = (ListView) list.getView().findViewById(R.id.lv_topSpot);
        // measure with a zero spec and a fixed 480×1600 layout make the ListView create its child
        // views; without layout getChildCount stays 0.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 1600);
        if (lv.getChildCount() <= row) {
            return null;
        }
        TextView tv = (TextView) lv.getChildAt(row).findViewById(id);
        // Null also covers a row that lacks the requested id.
        return tv == null ? null : tv.getText().toString();
    }
}
