/*
 * Hosts RechargeFragment, which fetches the recharge data that the diamond and prop tabs receive
 * over EventBus.
 */
package me.zalverel.module.user.recharge;

import android.support.v4.app.Fragment;

import me.zalverel.module.user.FragmentHostActivity;

/**
 * 充值页：放 RechargeFragment
 */
public class RechargeActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new RechargeFragment();
    }
}
