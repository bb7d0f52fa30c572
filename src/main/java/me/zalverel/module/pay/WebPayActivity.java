package me.zalverel.module.pay;

import android.os.Bundle;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

/**
 * 连连支付网页：放 X5llPayFragment，把 "url"（支付表单数据）交给它；它的返回键关掉本页
 */
public class WebPayActivity extends HciActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_host);
        if (savedInstanceState == null) {
            X5llPayFragment fragment = X5llPayFragment.newInstance();
            Bundle args = new Bundle();
            args.putString("url", getIntent().getStringExtra("url"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commit();
        }
    }
}
