/*
 * Robolectric tests of the order-confirmation pages reached from GoodsDetailActivity, run against
 * StandIn and checked on both the UI and the requests StubServer records. buy opens the detail
 * page with the extras that MainActivity's 78 would pass, waits for it to load and taps buy. It
 * then returns whichever fragment replaces main_container once that fragment's pay button is
 * enabled. The tests drive that page, use waitForText and StandIn.waitFor for every asynchronous
 * change, and read StubServer.received("OrderDetail_generate") and orders to see what reached the
 * server. restartStandIn resets StandIn and logs in before each test, so addresses, visitors and
 * orders start from the same data and the uid field is fresh.
 */
package me.zalverel.module.store.goodsDetail.goodsComfirm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
import me.zalverel.module.pay.RechargePayPopWindow;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.module.store.goodsDetail.GoodsDetailFragment;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.personalSetting.addressmanage.AddressManageActivity;
import me.zalverel.utils.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsConfirmTest {

    /**
     * uid of the user logged in by restartStandIn, used when deleting that user's address.
     */
    private String uid;

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 每个测试重启替身，用它的原始数据：地址、游客、订单都从头来 */
    @Before
    public void restartStandIn() throws Exception {
        // Called again after the class-level start so that each test begins from StandIn's initial
        // data, since orderWithoutAddressIsRefused deletes the address that
        // orderingGoodsReachesTheStandIn needs.
        StandIn.start();
        uid = StandIn.login();
    }

    /** 按商品列表点击（MainActivity 的 78）打开详情，等详情载入后点立即购买，返回加上的填写订单页 */
    private static Fragment buy(int goodsId, String name, int goodsType, final Class<? extends Fragment> page) throws Exception {
        // The price extras are the same for every goods passed in; only the id, title and type
        // vary.
        Intent intent = new Intent().putExtra("goodsId", goodsId).putExtra("title", name).putExtra("goodsType", goodsType)
                .putExtra("beans", "3000").putExtra("price", "3000").putExtra("priceStr", "30.00");
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for tvBuy to become enabled, the sign that the detail data has loaded,
                // before clicking it.
                return detail.findViewById(R.id.tvBuy).isEnabled();
            }
        }));
        detail.findViewById(R.id.tvBuy).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page class is checked as well as tvPay, because the detail fragment occupies
                // main_container until the buy click replaces it.
                return page.isInstance(detail.getSupportFragmentManager().findFragmentById(R.id.main_container))
                        && detail.findViewById(R.id.tvPay).isEnabled();
            }
        }));
        // The fragment is looked up again here because the polled callable can only return a
        // boolean.
        return detail.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static void waitForText(final Fragment page, final int id, final String text) throws Exception {
        assertTrue(text + " != " + text(page, id), StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(page, id));
            }
        }));
    }

    /**
     * Fetches the user's order list directly through OrderDetail, without the UI, and returns the
     * "data" entry as a raw list so that sizes can be compared before and after ordering.
     */
    private static List orders() {
        HashMap<String, Object> answer = OrderDetail.getInstance().list(new MyOrderReq(0, 1, 20, ""));
        return (List) answer.get("data");
    }

    /** 填写订单页显示默认地址、选券后的优惠和实付、按件数重算；提交的订单到了替身、在我的订单里，接着弹出支付方式 */
    @Test
    public void orderingGoodsReachesTheStandIn() throws Exception {
        final GoodsConfirmFragment page = (GoodsConfirmFragment) buy(11, "球队围巾", -1, GoodsConfirmFragment.class);
        waitForText(page, R.id.tvPayPrice, "¥ 30.00");
        assertEquals("王小明", text(page, R.id.tv_consignee));
        assertEquals("建国路88号", text(page, R.id.tv_address));
        assertEquals("选择优惠券", text(page, R.id.tvCoupon));

        // 优惠券：带可用券列表打开 CouponMainActivity，选中的券以 couponId 回来
        page.getView().findViewById(R.id.llCoupons).performClick();
        // The coupon page receives the usable coupons as a serializable "usable" list, which holds
        // one entry here. receiveResult then feeds back the coupon id as if the user had picked
        // it.
        Intent coupons = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(CouponMainActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals(1, ((List) coupons.getSerializableExtra("usable")).size());
        shadowOf(page.getActivity()).receiveResult(coupons, Activity.RESULT_OK, new Intent().putExtra("couponId", 7));
        // Worked example: coupon 7 takes 20.00 off 30.00, so the pay price becomes 10.00.
        waitForText(page, R.id.tvPayPrice, "¥ 10.00");
        assertEquals("- ¥20.00", text(page, R.id.tvCoupon));

        page.getView().findViewById(R.id.tvAdd).performClick();
        // tvAdd raises the count to 2, and 2 × 30.00 − 20.00 = 40.00, which shows the coupon stays
        // applied when the price is recalculated.
        waitForText(page, R.id.tvPayPrice, "¥ 40.00");

        // Counted before submitting so that the check below does not depend on how many orders
        // StandIn starts with.
        int before = orders().size();
        page.getView().findViewById(R.id.tvPay).performClick();
        // Waits for the payment picker tagged "general", and the request checks after it read what
        // has been recorded by that point.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getFragmentManager().findFragmentByTag("general") instanceof RechargePayPopWindow;
            }
        }));
        // Index 0 is this order because the record of generate requests is empty at the start of
        // each test, as orderWithoutAddressIsRefused asserts.
        JsonObject sent = StubServer.received("OrderDetail_generate").get(0);
        assertEquals(11, sent.get("goodsId").getAsInt());
        assertEquals(7, sent.get("couponId").getAsInt());
        // areaId 1 is the same address id that orderWithoutAddressIsRefused deletes.
        assertEquals(1, sent.get("areaId").getAsInt());
        assertEquals(2, sent.get("count").getAsInt());
        List orders = orders();
        assertEquals(before + 1, orders.size());
        // The new order is expected last in the list, in the awaiting-payment state.
        assertEquals("待付款", ((java.util.Map) orders.get(orders.size() - 1)).get("orderStatusName"));
    }

    /** 没有收货地址时不能下单：提示先选地址，确定后去地址管理选；没登录时立即购买先去登录 */
    @Test
    public void orderWithoutAddressIsRefused() throws Exception {
        // Deletes address 1 using the logged-in uid and the stored token, and the assert stops the
        // test here if StandIn refuses the deletion.
        assertTrue(User.getInstance().delAddress(new SetDefaultAddressReq(1, uid, (String) UserPrefs.getInstance().get("token", ""))));
        GoodsConfirmFragment page = (GoodsConfirmFragment) buy(11, "球队围巾", -1, GoodsConfirmFragment.class);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_notAddress).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_update_address).getVisibility());

        // Paying without an address shows a dialog and sends nothing, which the zero count of
        // generate requests confirms.
        page.getView().findViewById(R.id.tvPay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先选择收货地址", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(0, StubServer.received("OrderDetail_generate").size());
        dialog.findViewById(R.id.btn_submit).performClick();
        Intent manage = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(AddressManageActivity.class.getName(), manage.getComponent().getClassName());
        assertTrue(manage.getBooleanExtra("flag", false));

        // With the token emptied, tapping buy must open LoginActivity and leave
        // GoodsDetailFragment in place instead of moving to a confirmation page. This detail
        // intent carries only goodsId and goodsType.
        UserPrefs.getInstance().put("token", "");
        Intent intent = new Intent().putExtra("goodsId", 11).putExtra("goodsType", -1);
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.tvBuy).isEnabled();
            }
        }));
        detail.findViewById(R.id.tvBuy).performClick();
        assertEquals("me.zalverel.module.user.loginRegister.LoginActivity",
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof GoodsDetailFragment);
    }

    /** 门票：游客不够票数时不能下单；勾选、添加、修改游客都经替身；下单带上所选游客 */
    @Test
    public void ticketOrderTakesItsVisitors() throws Exception {
        final GoodsTicketConfirmFragment page = (GoodsTicketConfirmFragment) buy(14, "主场门票", 6, GoodsTicketConfirmFragment.class);
        final RecyclerView strip = (RecyclerView) page.getView().findViewById(R.id.selectVisitorRecycler);
        final RecyclerView chosen = (RecyclerView) page.getView().findViewById(R.id.visitorRecycler);
        // One saved visitor exists at the start and is shown in the strip, but not yet selected.
        assertEquals(1, strip.getAdapter().getItemCount());

        page.getView().findViewById(R.id.tvPay).performClick();
        // No visitor is chosen for the ticket count, so a toast is shown and no order request is
        // sent.
        assertEquals("票数与游客数量不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.received("OrderDetail_generate").size());

        // 更多游客 → 添加游客
        page.getView().findViewById(R.id.rlVisitorMore).performClick();
        // Runs pending main-looper work so that the dialog fragment shown by the click is added
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        // SelectVisitorDialog is shown with an empty tag, so it is found by "".
        SelectVisitorDialog select = (SelectVisitorDialog) page.getFragmentManager().findFragmentByTag("");
        select.getDialog().findViewById(R.id.tvAddVisitor).performClick();
        ShadowLooper.idleMainLooper();
        // The add dialog is shown from the selection dialog's fragment manager under the tag
        // "add", not from the page's fragment manager.
        final UpdateVisitorDialog add = (UpdateVisitorDialog) select.getFragmentManager().findFragmentByTag("add");
        assertNotNull(add);
        ((EditText) add.getView().findViewById(R.id.etName)).setText("李四");
        ((EditText) add.getView().findViewById(R.id.etTel)).setText("13900139000");
        ((EditText) add.getView().findViewById(R.id.etIdCard)).setText("110101199202021234");
        add.getView().findViewById(R.id.tvFinish).performClick();
        final RecyclerView dialogList = (RecyclerView) select.getDialog().findViewById(R.id.visitorRecycler);
        // Waits for the new visitor to be saved through StandIn and listed as the dialog's second
        // row, both in the adapter and as a laid-out child.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogList.getAdapter().getItemCount() == 2 && dialogList.getChildCount() == 2;
            }
        }));
        assertEquals("李四", ((TextView) dialogList.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        select.getDialog().findViewById(R.id.imgDel).performClick();

        // 条上勾选第一位游客，再改他的姓名
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getAdapter().getItemCount() == 2 && strip.getChildCount() == 2;
            }
        }));
        // Tapping the first strip row selects the visitor that existed from the start, whose id is
        // the 1 sent in accompanyingIds below.
        strip.getChildAt(0).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chosen.getChildCount() == 1;
            }
        }));
        chosen.getChildAt(0).findViewById(R.id.tvEdit).performClick();
        ShadowLooper.idleMainLooper();
        // The edit dialog is added to the page's fragment manager under the tag "edit" and starts
        // out filled with the chosen visitor's data.
        UpdateVisitorDialog edit = (UpdateVisitorDialog) page.getFragmentManager().findFragmentByTag("edit");
        assertEquals("王小明", ((EditText) edit.getView().findViewById(R.id.etName)).getText().toString());
        ((EditText) edit.getView().findViewById(R.id.etName)).setText("王大明");
        edit.getView().findViewById(R.id.tvFinish).performClick();
        // The chosen list must come back with one row showing the edited name.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chosen.getChildCount() == 1
                        && "王大明".equals(((TextView) chosen.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
            }
        }));

        // 支付按钮一秒内的第二次点击不算
        Thread.sleep(1001);
        page.getView().findViewById(R.id.tvPay).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.received("OrderDetail_generate").size() == 1;
            }
        }));
        JsonObject sent = StubServer.received("OrderDetail_generate").get(0);
        assertEquals(14, sent.get("goodsId").getAsInt());
        assertEquals(6, sent.get("goodsType").getAsInt());
        // accompanyingIds is compared as JSON text, so it must be an array holding exactly the one
        // selected id.
        assertEquals("[1]", sent.get("accompanyingIds").toString());
        // useDate must equal the date shown on the page, whatever that date is.
        assertEquals(text(page, R.id.tvCurrentDate), sent.get("useDate").getAsString());
    }
}
