/*
 * Builds PayStatusFragment for FragmentHostActivity, copying the "tradeno" and "payStatus" intent
 * extras into its arguments; a missing extra becomes null. The host adds the fragment to the back
 * stack and closes when the stack empties.
 */
package me.zalverel.module.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.zalverel.module.user.FragmentHostActivity;

/**
 * 支付结果页：放 PayStatusFragment，把 "tradeno"、"payStatus" 交给它
 */
public class PayStatusActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        PayStatusFragment fragment = new PayStatusFragment();
        Bundle args = new Bundle();
        args.putString("tradeno", getIntent().getStringExtra("tradeno"));
        args.putString("payStatus", getIntent().getStringExtra("payStatus"));
        fragment.setArguments(args);
        return fragment;
    }
}
