/*
 * Follows an exchange from the goods list through detail and confirm to a new order, and checks
 * that no order is made without an address or without the goods detail. Robolectric does not
 * launch started activities, so next() reads the last start request, checks its class and builds
 * that activity from the same intent. Orders are counted through OrderDetail directly before and
 * after each confirm, so the change is judged at StandIn, not on screen. The address test deletes
 * StandIn data and restarts StandIn in finally.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.api.OrderDetail;
import me.zalverel.api.User;
import me.zalverel.bean.req.MyOrderReq;
import me.zalverel.bean.req.SetDefaultAddressReq;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exchanging beans for goods, from the exchange screen (as MainActivity opens it on event 59)
 * through a goods row, its detail and the confirm screen; the order reaches the stand-in and is in
 * the list my orders reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeMainActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Before
    public void logIn() {
        StandIn.login();
    }

    @Test
    public void anExchangedGoodsItemBecomesAnOrder() throws Exception {
        ExchangeMainActivity main = Robolectric.buildActivity(ExchangeMainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.vp_exchange);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // firstRow returns null until the pager, its first page's view and a goods row all
                // exist, so this waits for the whole first list.
                return firstRow(pager) != null;
            }
        }));
        // The goods list has two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("球队围巾", ((TextView) firstRow(pager).findViewById(R.id.tv_goodsName)).getText().toString());

        // ll_exchange on the first row starts the detail screen, which next() then builds from
        // that intent.
        firstRow(pager).findViewById(R.id.ll_exchange).performClick();
        final ExchangeDetailActivity detail = (ExchangeDetailActivity) next(main, ExchangeDetailActivity.class);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The price text fills only after StandIn answers; 3000 is the price it serves for
                // this goods.
                return "3000".equals(text(detail, R.id.tv_goldBeansPrice));
            }
        }));
        assertEquals("立即抽奖", text(detail, R.id.tv_exchange));

        detail.findViewById(R.id.tv_exchange).performClick();
        final ExchangeConfirmActivity confirm = (ExchangeConfirmActivity) next(detail, ExchangeConfirmActivity.class);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Consignee and spec must both be loaded, so confirm has an address and a spec
                // when clicked.
                return "王小明".equals(text(confirm, R.id.tv_consignee)) && "标准款".equals(text(confirm, R.id.tv_specName));
            }
        }));
        // The count is taken right before the click, so the expected +1 comes from this exchange
        // alone.
        int orders = orders().size();
        confirm.findViewById(R.id.tv_confirmExchange).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Until the answer arrives there may be no dialog, or an earlier one, so the check
                // requires a showing dialog with the expected tvContent text.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvContent) != null
                        && "恭喜您中奖了！".equals(((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
            }
        }));
        List<HashMap> after = orders();
        assertEquals(orders + 1, after.size());
        // The new order is expected last in the list, with the goods name from the first row.
        assertEquals("球队围巾", after.get(after.size() - 1).get("goodsName"));
        // 兑换下单时已付金豆：待发货（兑换页接着发的订单操作不改它）
        assertEquals("待发货", after.get(after.size() - 1).get("orderStatusName"));
    }

    @Test
    public void withoutAnAddressNoOrderIsMade() throws Exception {
        // 删掉替身里唯一的地址；测完重启替身，数据回到数据文件
        assertEquals(true, User.getInstance().delAddress(new SetDefaultAddressReq(1, (String) UserPrefs.getInstance().get("uid", ""), token())));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeConfirmActivity.class);
            intent.putExtra("id", "11");
            final ExchangeConfirmActivity confirm = Robolectric.buildActivity(ExchangeConfirmActivity.class, intent).setup().get();
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // With no address, ll_notAddress is shown and ll_update_address is hidden.
                    return confirm.findViewById(R.id.ll_notAddress).getVisibility() == View.VISIBLE;
                }
            }));
            assertEquals(View.GONE, confirm.findViewById(R.id.ll_update_address).getVisibility());
            int orders = orders().size();
            confirm.findViewById(R.id.tv_confirmExchange).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
            // The click must end with the choose-address toast and leave the order count
            // unchanged.
            assertEquals(orders, orders().size());
        } finally {
            // Restarting StandIn brings back the deleted address for later tests.
            StandIn.start();
        }
    }

    @Test
    public void withoutTheGoodsDetailNoOrderIsMade() throws Exception {
        // 替身没有商品 99 的详情
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeConfirmActivity.class);
        intent.putExtra("id", "99");
        final ExchangeConfirmActivity confirm = Robolectric.buildActivity(ExchangeConfirmActivity.class, intent).setup().get();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "王小明".equals(text(confirm, R.id.tv_consignee));
            }
        }));
        // StandIn.settle() runs after the address shows and before counting. The click must then
        // end with the network-error toast and no new order.
        StandIn.settle();
        int orders = orders().size();
        confirm.findViewById(R.id.tv_confirmExchange).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, orders().size());
    }

    private static String token() {
        return (String) UserPrefs.getInstance().get("token", "");
    }

    /** 第一页商品列表的第一行，还没有时为 null */
    private static View firstRow(ViewPager pager) {
        // Null for a missing or empty adapter, a page without a view, or a list with no goods row
        // yet; the callers poll on this.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        if (page.getView() == null) {
            return null;
        }
        ListView list = (ListView) page.getView().findViewById(R.id.lv_exchange);
        list.measure(0, 0);
        // The list is laid out by hand so it creates its rows from the adapter.
        list.layout(0, 0, 480, 1600);
        View row = list.getChildCount() > 0 ? list.getChildAt(0) : null;
        // A first row without tv_goodsName does not count as loaded.
        return row != null && row.findViewById(R.id.tv_goodsName) != null ? row : null;
    }

    /** from 刚启动的页面，照它的 intent 建起来 */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity is built from the captured intent, so its extras, such as the goods id,
        // carry over.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 我的订单（全部）读到的订单 */
    private static List<HashMap> orders() {
        // The response's "data" entry is cast to a list of maps, one per order, in the order
        // StandIn returns them.
        return (List<HashMap>) OrderDetail.getInstance().list(new MyOrderReq(0, 1, 20, "")).get("data");
    }
}
