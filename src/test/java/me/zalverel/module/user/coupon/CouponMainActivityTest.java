/*
 * Tests CouponMainActivity under Robolectric in its two modes. Opened with no extras after
 * StandIn.login, it fills tabs and a list from the server and opens a detail fragment. Opened with
 * the "usable" and "invalid" extras from orderIntent, it lets the user pick one coupon and returns
 * its id. StandIn is started once before the class and stopped after it. Loading finishes
 * asynchronously, so the tests poll with StandIn.waitFor, and they idle the main looper after
 * clicks so that fragment transactions have committed before the tests look.
 */
package me.zalverel.module.user.coupon;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.zalverel.bean.resp.OrderConfirmResp;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 优惠券：MainActivity 的事件 109 不带 extra 打开我的优惠券；下单页带 usable、invalid 打开来选券
 */
@RunWith(RobolectricTestRunner.class)
public class CouponMainActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Test
    public void myCouponsListTheUnusedOnesAndOpenTheirDetail() throws Exception {
        StandIn.login();
        // setup() runs create, start and resume, so the views exist at once, but the coupon data
        // arrives later.
        final CouponMainActivity activity = Robolectric.buildActivity(CouponMainActivity.class).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tab_coupon);
        // stubs/server/data/api/User_coupon.json：未使用两张，已使用一张
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The tab titles carry counts, so the first title changing to "(2)" shows the
                // response has been applied. The second tab is then read without waiting.
                return "未使用(2)".equals(String.valueOf(tabs.getTabAt(0).getText()));
            }
        }));
        assertEquals("使用记录(1)", String.valueOf(tabs.getTabAt(1).getText()));
        // The RecyclerView gets its rows only after layout, so the child count is polled
        // separately even though the tab counts are already set.
        final RecyclerView list = firstPage(activity).getView().findViewById(R.id.coupon_list);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        }));
        // Index 1 is the second of the two unused coupons, the one the detail checks below expect.
        assertEquals("球场观赛体验券", text(list.getChildAt(1), R.id.coupon_productName));

        list.getChildAt(1).findViewById(R.id.ll_coupon_detail).performClick();
        // The click schedules the fragment swap into main_container, and idleMainLooper runs it
        // before findFragmentById.
        ShadowLooper.idleMainLooper();
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(detail instanceof CouponDetailFragment);
        assertEquals("未使用(1张)", text(detail.getView(), R.id.already_use));
        // 体验券显示券号、券码和分段的电话
        assertEquals("T2001", text(detail.getView(), R.id.coupon_number));
        assertEquals("020-8888-6666", text(detail.getView(), R.id.tv_phone));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.ll_experience).getVisibility());

        detail.getView().findViewById(R.id.img_back).performClick();
        ShadowLooper.idleMainLooper();
        // Only "no longer the detail" is asserted after the back click, not which fragment is
        // shown again.
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof CouponDetailFragment);
    }

    @Test
    public void choosingACouponForAnOrderReturnsItsIdOrMinusOne() throws Exception {
        // The coupons come from the intent here, so no login or server wait is used, only looper
        // idling to lay out the rows.
        CouponMainActivity activity = Robolectric.buildActivity(CouponMainActivity.class, orderIntent()).setup().get();
        RecyclerView list = firstPage(activity).getView().findViewById(R.id.coupon_list);
        ShadowLooper.idleMainLooper();
        // Row 1 is the second usable entry, couponId 9. The CheckBox with id "activity" shows that
        // it became the selection.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.activity)).isChecked());
        activity.findViewById(R.id.img_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // getIntExtra defaults to 0, so a missing extra fails the test apart from both the chosen
        // id 9 and the none-chosen -1.
        assertEquals(9, shadowOf(activity).getResultIntent().getIntExtra("couponId", 0));

        // 没选券：-1
        CouponMainActivity none = Robolectric.buildActivity(CouponMainActivity.class, orderIntent()).setup().get();
        // A fresh activity with no row clicked, so back returns RESULT_OK with couponId -1 rather
        // than RESULT_CANCELED.
        none.findViewById(R.id.img_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        assertEquals(-1, shadowOf(none).getResultIntent().getIntExtra("couponId", 0));
    }

    /**
     * GoodsConfirmFragment 点优惠券时的 intent
     */
    private static Intent orderIntent() {
        // There are two usable coupons with ids 7 and 9 and one invalid entry that has only a
        // name. Gson's TypeToken keeps the element types so the beans deserialize properly. The
        // Serializable cast picks the putExtra overload that stores the whole ArrayList.
        String usable = "[{\"couponId\":7,\"productName\":\"观赛代金券\",\"activity\":\"0\"},"
                + "{\"couponId\":9,\"productName\":\"球衣代金券\",\"activity\":\"0\"}]";
        String invalid = "[{\"productName\":\"过期券\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponMainActivity.class);
        intent.putExtra("usable", (Serializable) new Gson().<ArrayList<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean>>fromJson(usable,
                new TypeToken<ArrayList<OrderConfirmResp.DataBean.UserCouponBean.UsableListBean>>() { }.getType()));
        intent.putExtra("invalid", (Serializable) new Gson().<ArrayList<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean>>fromJson(invalid,
                new TypeToken<ArrayList<OrderConfirmResp.DataBean.UserCouponBean.InvalidListBean>>() { }.getType()));
        return intent;
    }

    private static Fragment firstPage(CouponMainActivity activity) {
        // Either list class counts, so the helper serves both modes. It returns null if neither is
        // attached, which then fails as a NullPointerException in the caller.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponListFragment || f instanceof UsableCouponListFragment) {
                return f;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // A ClassCastException here means the id is not a TextView in that root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
