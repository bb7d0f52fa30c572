/*
 * Hosts the expert list fragment in android.R.id.content and closes the activity once its fragment
 * back stack is empty. Back presses therefore pop fragments first and leave the page last.
 */
package me.zalverel.module.news.expert.list;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import me.zalverel.hci.HciActivity;

/**
 * 专家榜：显示 ExpertMainListFragment。它的返回键退栈，栈退空了就关掉本页。
 */
public class ExpertMainListActivity extends HciActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before the first commit, so it also sees the initial add.
        // After that add the count is 1, so finish() runs only when a later pop brings the count
        // to 0.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment and its back stack entry, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ExpertMainListFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }
}
