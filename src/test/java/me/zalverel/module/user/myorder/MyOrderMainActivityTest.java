/*
 * Exercises MyOrderMainActivity and the order detail activities under Robolectric against StandIn,
 * which freshStandIn starts again before every test. A list is found by walking the fragment tree:
 * the fragment in main_container, then the MyOrderListFragment whose status argument matches, then
 * its MyOrderListItemFragment for the all subtab. Rows are built straight from the adapter and
 * clicked, and each intent they start is used to build the detail activity that follows. The third
 * test first creates its own orders through the OrderDetail API. It then checks which pay request
 * the pay window sent, through StubServer.received.
 */
package me.zalverel.module.user.myorder;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import me.zalverel.api.OrderDetail;
import me.zalverel.bean.req.CreateOrderReq;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.bean.req.OrderOperationReq;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.user.myorder.orderdetail.MyOrderDetailActivity;
import me.zalverel.module.user.myorder.orderdetail.StoreOrderDetailActivity;
import me.zalverel.module.user.myorder.orderdetail.TicketsOrderDetailsActivity;
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.utils.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的订单：MainActivity 的事件 26 不带 extra 打开本页；各种订单打开各自的详情，商城订单可查物流、确认收货；
 * 各状态标签列出那个状态的订单，待付款的商城订单在详情里支付
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrderMainActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Started here once as well; freshStandIn starts it again before each test.
        StandIn.start();
    }

    /** 每个测试一个新的替身（同一端口）：确认收货改了订单状态 */
    @Before
    public void freshStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Test
    public void ordersOpenTheirDetailsAndAStoreOrderIsReceived() throws Exception {
        StandIn.login();
        // setup() creates, starts and resumes the activity, so its lists start loading at once.
        final MyOrderMainActivity activity = Robolectric.buildActivity(MyOrderMainActivity.class).setup().get();
        final ListView[] list = new ListView[1];
        // stubs/server/data/api/Navigation_share_myorder.json 的子标签，OrderDetail_list.json 的四个订单
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Looks the list up again on each poll, because the tab fragment's view appears
                // only after loading and list returns null until then.
                list[0] = list(activity, 0);
                // 四个订单和末尾的“没有更多”
                return list[0] != null && list[0].getAdapter().getCount() == 5
                        && row(list[0], 0).findViewById(R.id.tvOrderSn) != null;
            }
        }));
        // Row 1 is store order SN801, with its total shown as ¥199.00 in tvTotalGoldBeans.
        assertEquals("SN801", text(row(list[0], 1), R.id.tvOrderSn));
        assertEquals("¥199.00", text(row(list[0], 1), R.id.tvTotalGoldBeans));

        // 兑换订单：MyOrderEvent 在本页打开兑换订单详情
        row(list[0], 0).findViewById(R.id.llMyOrder).performClick();
        // Each click starts one intent and getNextStartedActivity consumes it, so the three checks
        // read the three clicks in order.
        Intent exchange = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), exchange.getComponent().getClassName());
        // The exchange row passes its order id "800" as the orderId extra.
        assertEquals("800", exchange.getStringExtra("orderId"));
        // 门票订单
        row(list[0], 2).findViewById(R.id.llMyOrder).performClick();
        Intent ticket = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketsOrderDetailsActivity.class.getName(), ticket.getComponent().getClassName());
        // 商城订单
        row(list[0], 1).findViewById(R.id.llMyOrder).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreOrderDetailActivity.class.getName(), store.getComponent().getClassName());

        // Built from the store row's intent; the logistics location below shows that it loaded
        // order 801.
        final StoreOrderDetailActivity detail = Robolectric.buildActivity(StoreOrderDetailActivity.class, store).setup().get();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until both the order and its logistics are loaded; tvConfirm reads 确认收货
                // while the order can still be received.
                return "确认收货".equals(text(detail, R.id.tvConfirm)) && "派送中".equals(text(detail, R.id.tvAcceptStation));
            }
        }));
        assertEquals("SF1000000801", text(detail, R.id.tvLogisticCode));
        assertEquals(" 送200金豆", text(detail, R.id.tvBeans));

        // 物流一栏打开查看物流的网页
        detail.findViewById(R.id.rlExpress).performClick();
        Intent logistics = shadowOf(detail).getNextStartedActivity();
        assertEquals(X5PopActivity.class.getName(), logistics.getComponent().getClassName());
        // Logistics open in X5PopActivity, whose json extra names the path for order 801 as
        // location.
        assertEquals("/order/logisticsinfo?orderid=801", new JSONObject(logistics.getStringExtra("json")).getString("location"));

        // Confirming takes two steps: tvConfirm opens a dialog, and its btn_submit sends the
        // request; afterwards the status reads 已完成 and tvConfirm is GONE.
        detail.findViewById(R.id.tvConfirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_submit).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已完成".equals(text(detail, R.id.tvOrderStatusName));
            }
        }));
        assertEquals(View.GONE, detail.findViewById(R.id.tvConfirm).getVisibility());
    }

    @Test
    public void ticketOrderListsItsTicketAndVisitors() throws Exception {
        StandIn.login();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TicketsOrderDetailsActivity.class);
        // MyOrderAdapter 只给 orderId
        intent.putExtra("orderId", "802");
        // The detail loads order 802 by itself from the orderId extra alone.
        final TicketsOrderDetailsActivity activity = Robolectric.buildActivity(TicketsOrderDetailsActivity.class, intent).setup().get();
        final ListView visitors = activity.findViewById(R.id.lvVisitor);
        final ListView attrs = activity.findViewById(R.id.lvTicketAttr);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts laid-out children rather than adapter rows, so the getChildAt calls below
                // find both rows of each list.
                return visitors.getChildCount() == 2 && attrs.getChildCount() == 2;
            }
        }));
        assertEquals("东看台 12 排", text(attrs.getChildAt(1), R.id.tvContent));
        // The second attribute's content must be drawn in exactly this colour value.
        assertEquals(0xFFD6332E, ((TextView) attrs.getChildAt(1).findViewById(R.id.tvContent)).getCurrentTextColor());
        assertEquals("李华", text(visitors.getChildAt(1), R.id.tvName));
        // 最后一位游客下面没有分隔线
        assertEquals(View.GONE, visitors.getChildAt(1).findViewById(R.id.line).getVisibility());
    }

    @Test
    public void statusTabsListTheirOrdersAndAnUnpaidOrderIsPaidFromItsDetail() throws Exception {
        // login returns the uid, and the token it stores is read back for the order requests
        // below.
        String uid = StandIn.login();
        String token = (String) UserPrefs.getInstance().get("token", "");
        // 自己下的两笔：商城订单（待付款），兑换（下单后和兑换页一样再发一次订单操作；已付，待发货）
        Map store = (Map) OrderDetail.getInstance().generate(new OrderGenerateReq(11, 0, 1, 2, -1)).get("data");
        Map exchange = (Map) OrderDetail.getInstance().add2(new CreateOrderReq(uid, token, 1, 11, 1, 0)).get("data");
        // The exchange's orderid feeds both this operation and the "SN" + orderid expected on the
        // first tab checked.
        OrderDetail.getInstance().action(new OrderOperationReq(uid, token, (Integer) exchange.get("orderid")));

        final MyOrderMainActivity activity = Robolectric.buildActivity(MyOrderMainActivity.class).setup().get();
        // {标签位置, 它发的状态, 列出的订单}：待发货 1、待收货 2、已关闭 4、待支付 6（MyOrderMainFragment）
        Object[][] tabs = {{2, 1, "SN" + exchange.get("orderid")}, {3, 2, "SN801"}, {4, 4, "SN803"}, {1, 6, store.get("orderSn")}};
        final ListView[] list = new ListView[1];
        for (Object[] tab : tabs) {
            final int status = (Integer) tab[1];
            ((ViewPager) activity.findViewById(R.id.vp_myOrder)).setCurrentItem((Integer) tab[0]);
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The status, not the tab position, selects the list, since list matches the
                    // status argument.
                    list[0] = list(activity, status);
                    // More than one row means at least one order besides the trailing end row.
                    return list[0] != null && list[0].getAdapter().getCount() > 1;
                }
            }));
            List<String> sns = new ArrayList<>();
            // Leaves out the last adapter row, the end marker; with a count of 2, for example,
            // only row 0 is read.
            for (int row = 0; row < list[0].getAdapter().getCount() - 1; row++) {
                sns.add(text(row(list[0], row), R.id.tvOrderSn));
            }
            // Arrays.asList on the single expected value makes a one-element list, so each tab
            // must list exactly that one order.
            assertEquals(Arrays.asList(tab[2]), sns);
        }

        // 待支付的一行可立即支付：打开商城订单详情，支付窗口为这笔订单补付
        ListView unpaid = list[0];
        assertEquals("立即支付", text(row(unpaid, 0), R.id.tvConfirmGoods));
        // The unpaid row opens the store order detail, where tvConfirm reads 立即支付 while the status
        // is 待付款.
        row(unpaid, 0).findViewById(R.id.llMyOrder).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        final StoreOrderDetailActivity detail = Robolectric.buildActivity(StoreOrderDetailActivity.class, intent).setup().get();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "待付款".equals(text(detail, R.id.tvOrderStatusName));
            }
        }));
        assertEquals("立即支付", text(detail, R.id.tvConfirm));
        detail.findViewById(R.id.tvConfirm).performClick();
        final Fragment[] pay = new Fragment[1];
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pay window is a fragment tagged general; it must be a RechargePayPopWindow
                // with its view created before tv_money can be read.
                pay[0] = detail.getSupportFragmentManager().findFragmentByTag("general");
                return pay[0] instanceof RechargePayPopWindow && pay[0].getView() != null;
            }
        }));
        // 球队围巾 30 元两件
        assertEquals("¥ 60.00", text(pay[0].getView(), R.id.tv_money));
        ((ListView) pay[0].getView().findViewById(R.id.lv_pay)).performItemClick(null, 0, 0);
        // Picking the first pay method must send exactly one Unifiedorder_request, carrying this
        // order's orderSn.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.received("Unifiedorder_request").size() == 1;
            }
        }));
        assertEquals(store.get("orderSn"), StubServer.received("Unifiedorder_request").get(0).get("orderSn").getAsString());
    }

    private static ListView list(MyOrderMainActivity activity, int state) {
        // Precondition: main_container holds the main fragment; if it is empty, main is null.
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (Fragment status : main.getChildFragmentManager().getFragments()) {
            // Tabs whose view does not exist yet are skipped, so null means not loaded yet and
            // callers poll.
            if (status instanceof MyOrderListFragment && status.getArguments().getInt("status") == state) {
                for (Fragment tab : status.getChildFragmentManager().getFragments()) {
                    if (tab instanceof MyOrderListItemFragment && "all".equals(tab.getArguments().getString("subtab"))
                            && tab.getView() != null) {
                        return tab.getView().findViewById(R.id.lv_myOrder);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 列表的一行，和 ListView 显示时一样由 adapter 建好、绑好点击
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        // Throws if the id is missing, so a wrong layout fails the test outright instead of
        // yielding null.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
