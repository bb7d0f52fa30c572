/*
 * Hosts MyOrderMainFragment in the order screen shell, so MyOrderEvent posts from the list are
 * handled here.
 */
package me.zalverel.module.user.myorder;

import android.support.v4.app.Fragment;

/**
 * 我的订单页：放 MyOrderMainFragment
 */
public class MyOrderMainActivity extends OrderHostActivity {

    @Override
    protected Fragment createFragment() {
        return new MyOrderMainFragment();
    }
}
