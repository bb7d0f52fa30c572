/*
 * Base activity for the order screens that turns each MyOrderEvent into a started activity.
 * MY_ORDER opens MyOrderDetailActivity with the order id. WEB and H_PUSH both fall to the else
 * branch and open X5PopActivity.
 */
package me.zalverel.module.user.myorder;

import android.content.Intent;

import me.zalverel.module.user.FragmentHostActivity;
import me.zalverel.module.user.myorder.orderdetail.MyOrderDetailActivity;
import me.zalverel.module.x5.X5PopActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * 订单各页的外壳：处理订单列表、详情发出的 MyOrderEvent，打开兑换订单详情或查看物流的网页。只有在前台
 * 的那一页处理，后面还开着的订单页不会再开一次。
 */
public abstract class OrderHostActivity extends FragmentHostActivity {

    @Subscribe
    public void onMyOrderEvent(MyOrderEvent event) {
        if (!isStateEnable()) {
            return;
        }
        Intent intent;
        // Only MY_ORDER is tested. Any other type, including a future one, is treated as a web
        // request.
        if (event.getType() == MyOrderEvent.EMyOrder.MY_ORDER) {
            intent = new Intent(this, MyOrderDetailActivity.class);
            // optString returns an empty string when "orderId" is absent, so a missing id still
            // opens the detail page instead of throwing.
            intent.putExtra("orderId", event.getJsonObj().optString("orderId"));
        } else {
            intent = new Intent(this, X5PopActivity.class);
            // The web parameters pass through unchanged. X5PopActivity is the only reader of
            // "json".
            intent.putExtra("json", event.getData());
        }
        startActivity(intent);
    }
}
