/*
 * Opens RollSeriesFiltrateActivity directly with the extras the series list sends and drives the
 * two pages of its ViewPager. Page 0 is one list of all leagues; page 1 is a cascade in which each
 * level's GridView fills only after a choice in the level above. Each test reads what the activity
 * hands back from the Robolectric shadow's result code and result intent. await polls a grid until
 * it holds an exact count, and click fires an item's listener on a freshly built item view.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RollSeriesFiltrateActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 串关列表的筛选键打开的样子：分类 id 和赛事状态，停在第 tab 页 */
    private static Fragment open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RollSeriesFiltrateActivity.class);
        intent.putExtra("category_id", "4");
        intent.putStringArrayListExtra("event_status", new ArrayList<>(Arrays.asList("0")));
        // setup runs the activity through create, start and resume, so the pager and its pages
        // exist before this returns.
        RollSeriesFiltrateActivity filtrate = Robolectric.buildActivity(RollSeriesFiltrateActivity.class, intent).setup().get();
        ViewPager vp = (ViewPager) filtrate.findViewById(R.id.vp_filtrate);
        vp.setCurrentItem(tab);
        // Asks the adapter for the page fragment at that position after moving there; callers use
        // its getView at once, so that page's view must already exist.
        return (Fragment) vp.getAdapter().instantiateItem(vp, tab);
    }

    private static GridView await(final GridView grid, final int count) throws Exception {
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so a grid that loads extra items also fails the wait.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
            }
        }));
        return grid;
    }

    private static void click(GridView grid, int position) {
        // Clicks a freshly built item view rather than a laid-out child, which runs the adapter's
        // listener without needing layout.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    /** 全部联赛：按字母分英超、中超两组；重置后只选中超，确定带回它的 id 并关掉筛选页 */
    @Test
    public void allLeaguesReturnTheChosenOne() throws Exception {
        Fragment all = open(0);
        final ListView list = (ListView) all.getView().findViewById(R.id.lv_filtrate);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows for the two league groups; row 3 carries the grid whose item 0 is the
                // league expected back.
                return list.getAdapter().getCount() == 4;
            }
        }));
        // Reset drops any preselected leagues, so only the one clicked next is returned.
        all.getView().findViewById(R.id.tv_reset).performClick();
        click((GridView) list.getAdapter().getView(3, null, list).findViewById(R.id.gv), 0);
        all.getView().findViewById(R.id.tv_confirm).performClick();
        // Confirm sets RESULT_OK, puts the chosen ids under "competitions" and finishes the
        // activity.
        assertEquals(Activity.RESULT_OK, shadowOf(all.getActivity()).getResultCode());
        assertEquals(Arrays.asList("21"), shadowOf(all.getActivity()).getResultIntent().getStringArrayListExtra("competitions"));
        assertTrue(all.getActivity().isFinishing());
    }

    /** 按地区：选了地区才出它的国家，选了国家才出它的联赛；取消地区收起下面两层；提交带回三样 */
    @Test
    public void areaCountryAndLeagueComeLevelByLevel() throws Exception {
        Fragment area = open(1);
        GridView areas = await((GridView) area.getView().findViewById(R.id.gv_area), 2);
        GridView countries = (GridView) area.getView().findViewById(R.id.gv_country);
        GridView leagues = (GridView) area.getView().findViewById(R.id.gv_competition);
        // The country level stays hidden until an area is chosen.
        assertFalse(area.getView().findViewById(R.id.ll_country).isShown());

        // Each click loads the next level, so each await must finish before that level's item can
        // be clicked.
        click(areas, 0);
        click(await(countries, 1), 0);
        click(await(leagues, 1), 0);
        assertTrue(area.getView().findViewById(R.id.ll_competition).isShown());
        area.getView().findViewById(R.id.tv_commit).performClick();
        Intent result = shadowOf(area.getActivity()).getResultIntent();
        assertEquals(Arrays.asList("1"), result.getStringArrayListExtra("areas"));
        // The key is spelled "countrys"; reading "countries" would return null.
        assertEquals(Arrays.asList("44"), result.getStringArrayListExtra("countrys"));
        assertEquals(Arrays.asList("11"), result.getStringArrayListExtra("competitions"));

        area.getView().findViewById(R.id.cb_area).performClick();
        area.getView().findViewById(R.id.cb_area).performClick();
        // After the two cb_area clicks the country level is hidden again, and the next commit
        // returns empty area and league lists.
        assertFalse(area.getView().findViewById(R.id.ll_country).isShown());
        area.getView().findViewById(R.id.tv_commit).performClick();
        result = shadowOf(area.getActivity()).getResultIntent();
        assertEquals(0, result.getStringArrayListExtra("areas").size());
        assertEquals(0, result.getStringArrayListExtra("competitions").size());
    }
}
