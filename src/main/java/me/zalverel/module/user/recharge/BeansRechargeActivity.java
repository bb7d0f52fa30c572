/*
 * Hosts HWRechargeFragment inside the shared fragment host activity for the bean recharge screen.
 */
package me.zalverel.module.user.recharge;

import android.support.v4.app.Fragment;

import me.zalverel.module.user.FragmentHostActivity;

/**
 * 彩豆充值页：放 HWRechargeFragment
 */
public class BeansRechargeActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new HWRechargeFragment();
    }
}
