/*
 * Robolectric tests that reach AccountDetailActivity the way the user does. fromUserCenter starts
 * MainActivity, opens its fifth navigation tab, taps the diamond or gold tile and builds the
 * activity from the intent that tap started. Each test waits for the current page's ListView to
 * show StandIn's records, opens a record into main_container, checks its detail and then returns
 * to the list. currentList picks the list of the page the ViewPager shows, and close shuts the
 * activities opened through StandIn and MainActivityTest after every test.
 */
package me.zalverel.module.user.account;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import me.zalverel.hci.MainActivity;
import me.zalverel.hci.MainActivityTest;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 账户明细：“我的”里点钻石或金豆，MainActivity 的事件 10 带 "position"、"balance" 打开本页
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @After
    public void close() {
        StandIn.closeActivities();
        MainActivityTest.closeAll();
    }

    @Test
    public void diamondRecordsOpenTheirDetail() throws Exception {
        StandIn.login();
        final AccountDetailActivity activity = fromUserCenter(R.id.viewDiamond);
        final ListView list = currentList(activity);
        // stubs/server/data/api/User_getDiamondDetailList.json
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() >= 2 && text(list.getChildAt(0), R.id.textName).equals("购买喇叭");
            }
        }));
        assertEquals("-10钻石", text(list.getChildAt(0), R.id.textValue));

        // performItemClick takes the row view, its position and its id, and position 0 opens the
        // first record.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The detail fragment is swapped in through the main looper, so the looper is idled before
        // main_container is read.
        ShadowLooper.idleMainLooper();
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(detail instanceof DiamondDetailItemFragment);
        assertEquals("钻石支付", text(detail.getView(), R.id.textPayType));
        assertEquals("D20190302001", text(detail.getView(), R.id.textSnCode));
        // 花钱的记录显示花费一行
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.viewUseMoney).getVisibility());

        // img_back on the detail returns to AccountDetailFragment, while back on the list page
        // finishes the activity.
        detail.getView().findViewById(R.id.img_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AccountDetailFragment);
        // 列表页的返回关掉本页
        activity.findViewById(R.id.back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goldBeanTabFromPositionShowsTheRemarkOnlyForIncome() throws Exception {
        StandIn.login();
        final AccountDetailActivity activity = fromUserCenter(R.id.viewGold);
        // The gold tile's intent opens the activity on pager page 1, with tab 1 selected as
        // checked below.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        TabLayout tabs = activity.findViewById(R.id.title_account);
        assertEquals("钻石", tabs.getTabAt(0).getText().toString());
        assertEquals("金豆", tabs.getTabAt(1).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());
        final ListView list = currentList(activity);
        // stubs/server/data/api/User_getGoldbeansDetailList.json：+100 在前，-500 在后
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() >= 2 && text(list.getChildAt(0), R.id.textName).equals("每日签到");
            }
        }));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        Fragment income = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(income instanceof GoldbeansDetailItemFragment);
        assertEquals(View.VISIBLE, income.getView().findViewById(R.id.viewRemark).getVisibility());
        // Going back from the detail restores the list so that the second row can be clicked.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        // 一秒内的第二次点击不算
        Thread.sleep(1100);
        // Position 1 is the -500 spending record, whose detail hides the remark row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        Fragment spending = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals("-500", text(spending.getView(), R.id.textValue));
        assertEquals(View.GONE, spending.getView().findViewById(R.id.viewRemark).getVisibility());
    }

    private static ListView currentList(AccountDetailActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        AccountDetailFragment main = (AccountDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            boolean diamonds = page instanceof DiamondDetailFragment;
            // Worked example: on page 0 the DiamondDetailFragment is taken, and on page 1 the
            // first child that is not one is taken.
            if (diamonds == (pager.getCurrentItem() == 0)) {
                return page.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    /** 主页面“我的”标签里点钻石或金豆：MainActivity 按事件 10 打开的本页 */
    private static AccountDetailActivity fromUserCenter(int tile) {
        MainActivity main = MainActivityTest.start(new Intent());
        // 主页面起来时的请求先答复完：关掉它之后才到的（资讯导航）会落在已离开的页面上
        StandIn.settle();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(4).performClick();
        // Idles the looper so the tab switch is applied before fragment "4" is looked up.
        ShadowLooper.idleMainLooper();
        shadowOf(main).clearNextStartedActivities();
        main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(tile).performClick();
        // The intent consumed here is the one the tile started, because the queue was cleared just
        // before the tap, and StandIn.open returns the activity built from it.
        return StandIn.open(Robolectric.buildActivity(AccountDetailActivity.class, shadowOf(main).getNextStartedActivity()));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
