/*
 * Tests the recharge screens. RechargeActivity hosts a RechargeFragment whose child pager holds a
 * prop page and a diamond page. Tapping an item opens a RechargePayPopWindow dialog fragment,
 * tagged "diamond" or "prop", in that page's child fragment manager. Choosing a pay way either
 * places an order and later starts WebPayActivity, or, for diamond payment of a prop, posts a
 * MessageFragmentEvent that the test catches through its own EventBus subscription.
 * BeansRechargeActivity reuses the same item list and pop window when opened with a "title" extra,
 * and page() and text() find pages and read labels for all three tests.
 */
package me.zalverel.module.user.recharge;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.module.pay.WebPayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 充值：MainActivity 的事件 18 打开的充值页（无 extra），钻石、道具标签，支付方式弹窗，替身下单后打开支付页（支付从不完成），钻石够的买下道具
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /**
     * Set by onRouted while this instance is registered with EventBus. It stays null until an
     * event arrives, which is what the wait in the prop test looks for.
     */
    private MessageFragmentEvent routed;

    @Subscribe
    public void onRouted(MessageFragmentEvent event) {
        routed = event;
    }

    @Test
    public void diamondRechargeOpensPayWaysAndThePayPage() throws Exception {
        StandIn.login();
        final RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.vp_recharge);
        // Index 1 of the pager is the diamond page; the prop page comes first.
        pager.setCurrentItem(1);
        final RecyclerView diamonds = page(activity, 1).getView().findViewById(R.id.rv_prop);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both counts are checked because the adapter may report two items before the
                // RecyclerView has laid out two children, and getChildAt below needs the laid-out
                // views.
                return diamonds.getAdapter().getItemCount() == 2 && diamonds.getChildCount() == 2;
            }
        }));
        // stubs/server/data/api/User_propRecharge.json：60 钻石，600 分
        assertEquals("60钻石", text(diamonds.getChildAt(0), R.id.tvDiamond));
        // The list shows whole yuan, so 600 fen becomes "¥ 6". The pop window below shows the same
        // price with two decimals, as "¥ 6.00".
        assertEquals("¥ 6", text(diamonds.getChildAt(0), R.id.tvShopPrice));

        diamonds.getChildAt(0).performClick();
        final Fragment owner = page(activity, 1);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return owner.getChildFragmentManager().findFragmentByTag("diamond") != null;
            }
        }));
        final RechargePayPopWindow pop = (RechargePayPopWindow) owner.getChildFragmentManager().findFragmentByTag("diamond");
        assertEquals("¥ 6.00", text(pop.getView(), R.id.tv_money));
        ListView ways = pop.getView().findViewById(R.id.lv_pay);
        // 钻石支付只给道具
        assertEquals(3, ways.getAdapter().getCount());

        // 替身下单，回连连支付的网页：窗口关上，50 ms 后打开支付页
        ways.performItemClick(null, 0, 0);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pay page is started 50 ms after the order returns, so each poll advances the
                // main looper by 50 ms. peekNextStartedActivity leaves the intent in place, so
                // later polls can still see it.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && WebPayActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }));
        // The pop window removes itself before the pay page opens, so the tag no longer resolves.
        assertEquals(null, owner.getChildFragmentManager().findFragmentByTag("diamond"));
    }

    @Test
    public void propPaidWithDiamondsReportsTheFailureForThePayStatusPage() throws Exception {
        StandIn.login();
        // Registering this test instance lets onRouted receive the event. The finally block
        // unregisters it so that later tests do not keep writing to routed.
        EventBus.getDefault().register(this);
        try {
            RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
            // 道具标签在前
            final RecyclerView props = page(activity, 0).getView().findViewById(R.id.rv_prop);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return props.getChildCount() == 2;
                }
            }));
            assertEquals("喇叭", text(props.getChildAt(0), R.id.tv_name));
            assertEquals("送100金豆", text(props.getChildAt(0), R.id.tvGoldBeans));
            props.getChildAt(0).performClick();
            final Fragment owner = page(activity, 0);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return owner.getChildFragmentManager().findFragmentByTag("prop") != null;
                }
            }));
            RechargePayPopWindow pop = (RechargePayPopWindow) owner.getChildFragmentManager().findFragmentByTag("prop");
            ListView ways = pop.getView().findViewById(R.id.lv_pay);
            assertEquals(4, ways.getAdapter().getCount());
            // 钻石支付：喇叭 10 钻石，用户有 20 颗
            ways.performItemClick(null, 3, 3);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return routed != null;
                }
            }));
            assertEquals(25, routed.event);
            assertEquals("充值成功", routed.jsonObj.getString("payStatus"));
            // Diamond payment has no trade number, so the event carries an empty tradeno.
            assertEquals("", routed.jsonObj.getString("tradeno"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void beansRechargeFromTheUserCenterOffersAppPayWaysOnly() throws Exception {
        StandIn.login();
        // UserFragment 的 cc_beans_top_up 带 "title" 打开
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), BeansRechargeActivity.class);
        intent.putExtra("title", "彩豆充值");
        BeansRechargeActivity activity = Robolectric.buildActivity(BeansRechargeActivity.class, intent).setup().get();
        // BeansRechargeActivity places its list fragment directly in main_container, with no pager
        // in between.
        final Fragment hw = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        final RecyclerView diamonds = hw.getView().findViewById(R.id.rv_prop);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return diamonds.getChildCount() == 2;
            }
        }));
        diamonds.getChildAt(1).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hw.getChildFragmentManager().findFragmentByTag("diamond") != null;
            }
        }));
        android.support.v4.app.DialogFragment pop = (android.support.v4.app.DialogFragment) hw.getChildFragmentManager().findFragmentByTag("diamond");
        // 3000 分显示为 30 元；连连支付不在这里出现
        assertEquals("¥ 30元", text(pop.getView(), R.id.tv_money));
        ListView ways = pop.getView().findViewById(R.id.lv_pay);
        assertEquals(2, ways.getAdapter().getCount());
    }

    /**
     * Picks from RechargeFragment's child fragments by type. Index 0 returns the first
     * PropFragment, and any other index returns the first fragment that is not one. It returns
     * null if nothing matches, and the caller then fails on getView.
     */
    private static Fragment page(RechargeActivity activity, int index) {
        RechargeFragment recharge = (RechargeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        List<Fragment> pages = recharge.getChildFragmentManager().getFragments();
        for (Fragment f : pages) {
            if (index == 0 ? f instanceof PropFragment : !(f instanceof PropFragment)) {
                return f;
            }
        }
        return null;
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
