/*
 * Robolectric tests of the user tab inside MainActivity, which is started through
 * MainActivityTest.start while StandIn serves data for the whole class. userCenter switches the
 * main page to that tab by posting CurrentFragmentEvent(4) and returns the fragment tagged "4".
 * The logged-in test waits for the balance and the service grid, checks the tiles by their
 * laid-out names and taps them. The other test checks the logged-out entry. close shuts the
 * activities and clears uid and token after each test, so login state does not carry into the next
 * test.
 */
package me.zalverel.module.user;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.MainActivityTest;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.module.user.message.MsgCenterActivity;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.recharge.RechargeActivity;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 用户中心：主页面的“我的”标签（UserFragment），对着替身。
 */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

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
        MainActivityTest.closeAll();
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
    }

    /** 主页面切到“我的”标签 */
    private static UserFragment userCenter(MainActivity main) {
        EventBus.getDefault().post(new CurrentFragmentEvent(4));
        // The event is handled through the main looper, so the looper is idled before the fragment
        // is looked up.
        ShadowLooper.idleMainLooper();
        return (UserFragment) main.getSupportFragmentManager().findFragmentByTag("4");
    }

    /**
     * Reads only laid-out children, not adapter items, so it lists just the tiles that currently
     * fit in the grid.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    /**
     * 登录的用户：昵称、替身的金豆余额、替身给的服务格子（实名认证不在格子里）；点“我的订单”、消息、“充值”经主页面
     * 打开它们的页面；“系统更新”在替身的版本不比本机新时提示没有新版本
     */
    @Test
    public void theUserCenterShowsTheUserAndOpensItsPages() throws Exception {
        StandIn.login();
        final MainActivity main = MainActivityTest.start(new Intent());
        final UserFragment user = userCenter(main);
        final View view = user.getView();
        final RecyclerView grid = (RecyclerView) view.findViewById(R.id.userServiceRecycler);
        // Waits until the balance shows StandIn's 5000 and the adapter holds all ten tiles.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5000".equals(((TextView) view.findViewById(R.id.textGoldCount)).getText().toString())
                        && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10;
            }
        }));
        // 格子排成三行，高到放下它们
        grid.layout(0, 0, grid.getWidth(), grid.getHeight() * 3 / 2);
        assertEquals("球迷小王", ((TextView) view.findViewById(R.id.textNickname)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.viewNoLogin).getVisibility());
        // The order matters: child 2 is the orders tile and child 9 is the update tile tapped
        // below.
        assertEquals("[每日任务, 猜单记录, 我的订单, 优惠券, 我的方案, 我的账单, 账户安全, 会员等级, 关于我们, 系统更新]", names(grid).toString());

        // Drops the intents started while the main page came up, so the next intent read is the
        // one the tile starts.
        shadowOf(main).clearNextStartedActivities();
        grid.getChildAt(2).performClick();
        assertEquals(MyOrderMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Each later tap waits just over a second so that the one-second repeat guard does not
        // drop it.
        Thread.sleep(1001);
        view.findViewById(R.id.viewMsg).performClick();
        assertEquals(MsgCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 余额旁的“充值”
        Thread.sleep(1001);
        view.findViewById(R.id.viewUserRecharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Thread.sleep(1001);
        // Grants storage write permission on the application's shadow before the update tile is
        // tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.getChildAt(9).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有新版本可以更新！".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** 没登录：显示登录入口，余额为 0，点它打开登录页 */
    @Test
    public void aLoggedOutUserCenterOpensTheLogin() throws Exception {
        // Cleared here as well because close only runs after a test, and a test that runs first
        // would otherwise see whatever the preferences already held.
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        MainActivity main = MainActivityTest.start(new Intent());
        UserFragment user = userCenter(main);
        View view = user.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.viewNoLogin).getVisibility());
        assertEquals("0", ((TextView) view.findViewById(R.id.textGoldCount)).getText().toString());
        shadowOf(main).clearNextStartedActivities();
        view.findViewById(R.id.viewNoLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
