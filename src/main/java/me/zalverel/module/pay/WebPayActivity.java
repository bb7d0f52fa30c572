/*
 * Builds X5llPayFragment for FragmentHostActivity and passes the "url" intent extra through
 * unchanged as its argument. The host finishes when the back stack empties.
 */
package me.zalverel.module.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.zalverel.module.user.FragmentHostActivity;

/**
 * 连连支付网页：放 X5llPayFragment，把 "url"（支付表单数据）交给它
 */
public class WebPayActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        X5llPayFragment fragment = X5llPayFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("url", getIntent().getStringExtra("url"));
        fragment.setArguments(args);
        return fragment;
    }
}
