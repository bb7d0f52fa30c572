/*
 * Hosts the ad web fragment as the only back stack entry. When that entry is popped the stack is
 * empty, and the listener closes the activity.
 */
package me.zalverel.module.adweb;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import me.zalverel.hci.HciActivity;

/**
 * 广告网页：显示 X5AdFragment，把 intent 的 "json"（title、location）作为参数 "json" 交给它。
 * 网页的返回键退栈，栈退空了就关掉本页。
 */
public class AdWebActivity extends HciActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // A count of zero means the fragment added below has been popped and there is
                // nothing left to show.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
        // Skipped on recreation because the FragmentManager restores the fragment and its back
        // stack entry by itself; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            X5AdFragment fragment = X5AdFragment.newInstance();
            Bundle args = new Bundle();
            args.putString("json", getIntent().getStringExtra("json"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
