/*
 * Opens PayStatusActivity with the "tradeno" and "payStatus" extras built by intent(), and reads
 * its TextViews with text(). The first test logs in, passes a trade number, and waits for the
 * order query answer from StandIn before checking the order fields. It then presses back and waits
 * for the activity to finish. The second test passes no trade number and checks only the layout
 * that results without an order.
 */
package me.zalverel.module.pay;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 支付结果：MainActivity 收到事件 25 时把 {tradeno, payStatus} 放进 extra 打开本页
 */
@RunWith(RobolectricTestRunner.class)
public class PayStatusActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Test
    public void showsTheUnpaidOrderTheStandInReports() throws Exception {
        StandIn.login();
        final PayStatusActivity activity = Robolectric.buildActivity(PayStatusActivity.class,
                intent("T1001", "充值失败")).setup().get();
        // The payStatus extra is shown as soon as the activity is set up, before any reply
        // arrives.
        assertEquals("充值失败", text(activity, R.id.tv_payStatus));
        // stubs/server/data/api/Unifiedorder_query.json：订单未支付
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "未支付".equals(text(activity, R.id.tv_paystyle));
            }
        }));
        // The trade number and product name are checked only after the query answer is shown,
        // since they come with the same screen update.
        assertEquals("T1001", text(activity, R.id.tv_tradeno));
        assertEquals("60钻石", text(activity, R.id.tv_propname));

        // 返回弹出本页的片段，页面关掉
        activity.findViewById(R.id.img_back).performClick();
        // The result of this wait is not asserted. The assertTrue that follows checks the same
        // condition, so a timeout still fails the test there.
        StandIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(activity.isFinishing());
    }

    @Test
    public void diamondPurchaseWithoutTradeNumberHidesTheOrder() throws Exception {
        // No login here. With the trade number extra left empty, the payment-info block is GONE
        // and the status text goes into the title instead.
        PayStatusActivity activity = Robolectric.buildActivity(PayStatusActivity.class, intent("", "充值成功")).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_payInfo).getVisibility());
        assertEquals("充值成功", text(activity, R.id.tv_title));
    }

    /**
     * Both extras are always put as Strings, matching how the page is opened on event 25.
     */
    private static Intent intent(String tradeno, String payStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayStatusActivity.class);
        intent.putExtra("tradeno", tradeno);
        intent.putExtra("payStatus", payStatus);
        return intent;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
