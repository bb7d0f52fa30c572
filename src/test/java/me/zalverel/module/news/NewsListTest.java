/*
 * Drives the news pages and the category manager in Robolectric against StandIn, which the class
 * starts once before its tests and stops after them. showPage puts a fragment with a "cateId"
 * argument into a bare FragmentActivity and returns its view. The tests then wait on
 * StandIn.waitFor until the adapters hold the expected counts, and only then read rows through
 * rowTitle or names. openCategories launches CategoryDealActivity, waits for its five cells and
 * lays the grid out, so that touch can aim at real child positions. The drag test calls
 * openCategories twice, to see a saved order survive a new start.
 */
package me.zalverel.module.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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

import me.zalverel.bean.HomeNavBean;
import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.news.info.NewsInfoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news lists from the stand-in (as NewsMainFragment builds a page: argument "cateId"), and
 * the category order, dragged in CategoryDealActivity and kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** A page as NewsMainFragment.initFragment makes it, in a plain activity */
    private static View showPage(Fragment page, int cateId) {
        Bundle bundle = new Bundle();
        bundle.putInt("cateId", cateId);
        page.setArguments(bundle);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so page.getView() on the next line already
        // returns the created view; a plain commit would leave it pending and the view would still
        // be null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    private static String rowTitle(ListView list, int position) {
        // The adapter is asked for a fresh view with no convertView, so this works whether or not
        // the list has been laid out. The position counts header views, because ListView wraps its
        // adapter when headers exist; that is why the top page reads its news at positions 1 and
        // 2.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void topPageShowsTheHotMatchAndTheNews() throws Exception {
        // "头条" (index_top?id=-1): banner and hot match above the list
        View view = showPage(new NewsInfoFragment(), -1);
        final ListView list = (ListView) view.findViewById(R.id.lv_top);
        final TextView itemNum = (TextView) view.findViewById(R.id.tv_itemNum);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of 3 is one header plus two news rows. Also requiring a non-empty
                // itemNum keeps the assertions from running before the hot match text is set.
                return list.getAdapter().getCount() == 3 && itemNum.getText().length() > 0;
            }
        }));
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_HotMatch).getVisibility());
        assertEquals("共12种玩法", itemNum.getText().toString());
        assertEquals("欧冠八强对阵出炉", rowTitle(list, 1));
        assertEquals("中超第二轮前瞻", rowTitle(list, 2));
    }

    @Test
    public void categoryPageShowsOnlyTheNews() throws Exception {
        // "中超" (index_info?id=3): no header, only the 中超 news
        View view = showPage(new NewsInfoFragment(), 3);
        final ListView list = (ListView) view.findViewById(R.id.lv_top);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This page has no header, so a count of 1 is a single news row.
                return list.getAdapter().getCount() == 1;
            }
        }));
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals("中超第二轮前瞻", rowTitle(list, 0));
        // the article with two pictures shows both in its grid
        GridView pictures = (GridView) list.getChildAt(0).findViewById(R.id.gv_top);
        assertEquals(2, pictures.getChildCount());
    }

    private static CategoryDealActivity openCategories() throws Exception {
        // NewsMainFragment.openCategoryDealAct
        final CategoryDealActivity activity = Robolectric.buildActivity(CategoryDealActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryDealActivity.class)).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_category);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The manager is ready once all five categories are in the adapter.
                return grid.getAdapter().getCount() == 5;
            }
        }));
        // Measuring and laying out at 480 by 800 gives every cell real bounds. Without this each
        // child would sit at 0,0 with zero size, and touch would hit the same point for every
        // cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return activity;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The cast assumes the grid adapter's items are NewsNavBeanDB beans; anything else
            // throws ClassCastException.
            names.add(((NewsNavBeanDB) grid.getAdapter().getItem(i)).getCatName());
        }
        return names;
    }

    private static void touch(GridView grid, int action, View at) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the point is the centre of the target cell
        // (left plus half the width, top plus half the height), with no meta state. The event is
        // recycled after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggedCategoryOrderIsKeptForTheNextStart() throws Exception {
        // no order saved yet (the database outlives a test in Robolectric's one sandbox)
        NewsNavBeanDB.saveDBList(RuntimeEnvironment.getApplication(), new ArrayList<NewsNavBeanDB>());
        CategoryDealActivity activity = openCategories();
        GridView grid = (GridView) activity.findViewById(R.id.gv_category);
        assertEquals("[专家, 头条, 中超, 直播, 视频]", names(grid).toString());

        // long press on "专家", drag it onto "中超", let go
        View first = grid.getChildAt(0);
        // Calling the long-click listener directly starts the drag of position 0. The MOVE and UP
        // at cell 2's centre then drop it there, so [专家, 头条, 中超, …] becomes [头条, 中超, 专家, …], with
        // the two cells after it shifting left.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        assertEquals("[头条, 中超, 专家, 直播, 视频]", names(grid).toString());
        // changed order: back to the news main without a position, which reloads its tabs
        activity.onItemClick(grid, grid.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent() != null && shadowOf(activity).getResultIntent().hasExtra("clickPos"));

        // next start: the manager and the news main's tabs follow the saved order
        activity = openCategories();
        grid = (GridView) activity.findViewById(R.id.gv_category);
        assertEquals("[头条, 中超, 专家, 直播, 视频]", names(grid).toString());
        // Gson builds a nav list in an order that differs from the saved one. It includes id 16
        // "新", which is not among the saved categories.
        List<HomeNavBean.DataBean.NavlistBean> navlist = new com.google.gson.Gson().fromJson(
                "[{\"id\":\"11\",\"name\":\"专家\"},{\"id\":\"16\",\"name\":\"新\"},{\"id\":\"12\",\"name\":\"头条\"}]",
                new com.google.gson.reflect.TypeToken<List<HomeNavBean.DataBean.NavlistBean>>() {
                }.getType());
        // sortNavList reorders the list in place by the saved order: 头条 comes before 专家 as
        // dragged, and 新, which has no saved position, ends up after both.
        CategoryDealActivity.sortNavList(activity, navlist);
        assertEquals("头条", navlist.get(0).getName());
        assertEquals("专家", navlist.get(1).getName());
        assertEquals("新", navlist.get(2).getName());

        // unchanged order: a tapped tab goes back with its position
        activity.onItemClick(grid, grid.getChildAt(3), 3, 3);
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("clickPos", -1));
        assertTrue(activity.isFinishing());
    }
}
