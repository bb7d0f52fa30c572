/*
 * Drives the filter screen that the scores page's filter button opens, with one test each for the
 * hot-league, area and all-league tabs. open() takes the intent the scores page started, builds
 * the filter activity from it and moves its pager to a tab; tab() then gets that tab's fragment
 * through the pager adapter. After a choice, finish() hands the filter's result code and intent
 * back to the scores page as an activity result. The tests then check that only the chosen
 * league's match remains. await() polls grids that stub answers fill, and click() clicks an item's
 * view.
 */
package me.zalverel.module.competition;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FiltrateActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 比分页的筛选键打开的筛选页，停在第 tab 页 */
    private static FiltrateActivity open(InstantScoreMainFragment main, int tab) {
        main.getView().findViewById(R.id.img_screen).performClick();
        // peek leaves the intent in place, so finish() can later take it with
        // getNextStartedActivityForResult and pass it to receiveResult.
        Intent started = shadowOf(main.getActivity()).peekNextStartedActivityForResult().intent;
        // The filter activity is built separately from the captured intent; the scores page does
        // not actually launch it.
        FiltrateActivity filtrate = Robolectric.buildActivity(FiltrateActivity.class, started).setup().get();
        ((ViewPager) filtrate.findViewById(R.id.vp_filtrate)).setCurrentItem(tab);
        return filtrate;
    }

    private static Fragment tab(FiltrateActivity filtrate, int tab) {
        ViewPager vp = (ViewPager) filtrate.findViewById(R.id.vp_filtrate);
        // Asks the pager adapter for the fragment at that position. The result is cast, so the
        // adapter must hold fragments.
        return (Fragment) vp.getAdapter().instantiateItem(vp, tab);
    }

    /** 等格子里有 count 项 */
    private static GridView await(final GridView grid, final int count) throws Exception {
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == count;
            }
        }));
        return grid;
    }

    /** 点格子里第 position 项 */
    private static void click(GridView grid, int position) {
        // Builds the item's view with getView and clicks that view directly, instead of going
        // through the grid's item-click path.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    /** 筛选页的结果交回比分页 */
    private static void finish(InstantScoreMainFragment main, FiltrateActivity filtrate) {
        ShadowActivity shadow = shadowOf(filtrate);
        // The filter must have finished itself on confirm or commit before its result is passed
        // on.
        assertTrue(filtrate.isFinishing());
        shadowOf(main.getActivity()).receiveResult(shadowOf(main.getActivity()).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
    }

    /** 热门筛选：只选英超，确定后即时页只剩英超的比赛 */
    @Test
    public void chosenHotLeagueNarrowsTheList() throws Exception {
        InstantScoreMainFragment main = InstantScoreMainFragmentTest.show();
        // Waits for the first page's three rows, so the scores page has matches before filtering.
        InstantScoreMainFragmentTest.page(main, 0, 3);
        FiltrateActivity filtrate = open(main, 1);
        Fragment hot = tab(filtrate, 1);
        // 进来时全选着；取消全选，再点英超（Y 在 Z 前）
        GridView grid = await((GridView) hot.getView().findViewById(R.id.gv_filtrate), 2);
        hot.getView().findViewById(R.id.cb).performClick();
        click(grid, 0);
        hot.getView().findViewById(R.id.tv_confirm).performClick();
        // Only the chosen league's id, 2, comes back under "competitions".
        assertEquals(Arrays.asList(2), shadowOf(filtrate).getResultIntent().getIntegerArrayListExtra("competitions"));

        finish(main, filtrate);
        // Once the result is delivered, the first page is awaited with a single row.
        assertEquals("[曼联]", InstantScoreMainFragmentTest.hosts(InstantScoreMainFragmentTest.page(main, 0, 1)).toString());
    }

    /** 地区筛选一层层出：全选地区出全部国家，取消全选收起国家和联赛；选了地区才有它的国家，选了国家才有联赛；提交带回三样 */
    @Test
    public void areaFilterOpensLevelByLevel() throws Exception {
        InstantScoreMainFragment main = InstantScoreMainFragmentTest.show();
        InstantScoreMainFragmentTest.page(main, 0, 3);
        FiltrateActivity filtrate = open(main, 2);
        Fragment area = tab(filtrate, 2);
        GridView areas = await((GridView) area.getView().findViewById(R.id.gv_area), 2);
        GridView countries = (GridView) area.getView().findViewById(R.id.gv_country);
        GridView leagues = (GridView) area.getView().findViewById(R.id.gv_competition);
        // The first click ticks select-all for areas, and await confirms both countries load; the
        // second click unticks it.
        area.getView().findViewById(R.id.cb_area).performClick();
        await(countries, 2);
        assertTrue(area.getView().findViewById(R.id.ll_country).isShown());
        area.getView().findViewById(R.id.cb_area).performClick();
        assertFalse(area.getView().findViewById(R.id.ll_country).isShown());

        // Item 1 is the area returned by name. It has exactly one country, which in turn has
        // exactly one league.
        click(areas, 1);
        click(await(countries, 1), 0);
        click(await(leagues, 1), 0);
        assertTrue(area.getView().findViewById(R.id.ll_competition).isShown());
        area.getView().findViewById(R.id.tv_commit).performClick();
        Intent result = shadowOf(filtrate).getResultIntent();
        // Commit returns RESULT_OK, with areas as names and countries and leagues as ids.
        assertEquals(Activity.RESULT_OK, shadowOf(filtrate).getResultCode());
        assertEquals(Arrays.asList("欧洲"), result.getStringArrayListExtra("areas"));
        assertEquals(Arrays.asList(2), result.getIntegerArrayListExtra("countrys"));
        assertEquals(Arrays.asList(2), result.getIntegerArrayListExtra("competitions"));

        finish(main, filtrate);
        assertEquals("[曼联]", InstantScoreMainFragmentTest.hosts(InstantScoreMainFragmentTest.page(main, 0, 1)).toString());
    }

    /** 全部联赛按字母分组；重置后全不选，再选中超，确定带回它 */
    @Test
    public void allLeaguesAreGroupedByLetterAndResetClearsThem() throws Exception {
        InstantScoreMainFragment main = InstantScoreMainFragmentTest.show();
        // A ViewPager starts at item 0, so open() with 0 leaves the pager where it is and only
        // builds the activity.
        final Fragment all = tab(open(main, 0), 0);
        final ListView list = (ListView) all.getView().findViewById(R.id.lv_filtrate);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stub's leagues make four list rows; row 2's letter label and row 3's grid
                // are read below.
                return list.getAdapter().getCount() == 4;
            }
        }));
        assertEquals("Z", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_letter)).getText().toString());
        assertTrue(((CheckBox) all.getView().findViewById(R.id.cb)).isChecked());

        // After reset, select-all is off, so the click below makes the only selection.
        all.getView().findViewById(R.id.tv_reset).performClick();
        assertFalse(((CheckBox) all.getView().findViewById(R.id.cb)).isChecked());
        click((GridView) list.getAdapter().getView(3, null, list).findViewById(R.id.gv), 0);
        all.getView().findViewById(R.id.tv_confirm).performClick();
        // The result is read from the activity hosting the tab. finish() is not called, since the
        // scores page is not checked in this test.
        assertEquals(Arrays.asList(1), shadowOf(all.getActivity()).getResultIntent().getIntegerArrayListExtra("competitions"));
    }
}
