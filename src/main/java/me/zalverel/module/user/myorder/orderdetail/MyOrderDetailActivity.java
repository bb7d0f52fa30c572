/*
 * Detail screen for an exchange order. It builds MyOrderDetailFragment and moves the caller's
 * "orderId" extra into the fragment's arguments under a different key.
 */
package me.zalverel.module.user.myorder.orderdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.zalverel.module.user.myorder.OrderHostActivity;

/**
 * 兑换订单详情页：放 MyOrderDetailFragment，"orderId" 交给它作 "id"
 */
public class MyOrderDetailActivity extends OrderHostActivity {

    @Override
    protected Fragment createFragment() {
        MyOrderDetailFragment fragment = new MyOrderDetailFragment();
        Bundle args = new Bundle();
        // The key changes from "orderId" to "id". If the extra is missing, getStringExtra gives
        // null and the fragment receives null.
        args.putString("id", getIntent().getStringExtra("orderId"));
        fragment.setArguments(args);
        return fragment;
    }
}
