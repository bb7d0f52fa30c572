/*
 * Detail screen for a store order. It copies three intent extras into StoreOrderDetailFragment's
 * arguments under the same keys before the fragment is attached.
 */
package me.zalverel.module.user.myorder.orderdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.zalverel.module.user.myorder.OrderHostActivity;

/**
 * 商城订单详情页：放 StoreOrderDetailFragment，"orderId"、"orderStatusName"、"orderStatus" 原样交给它
 */
public class StoreOrderDetailActivity extends OrderHostActivity {

    @Override
    protected Fragment createFragment() {
        StoreOrderDetailFragment fragment = new StoreOrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("orderId", getIntent().getStringExtra("orderId"));
        args.putString("orderStatusName", getIntent().getStringExtra("orderStatusName"));
        // A missing "orderStatus" extra becomes 0, so the fragment cannot tell "absent" from a
        // real status of 0.
        args.putInt("orderStatus", getIntent().getIntExtra("orderStatus", 0));
        fragment.setArguments(args);
        return fragment;
    }
}
