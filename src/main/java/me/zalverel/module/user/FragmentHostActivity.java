/*
 * Base host activity. A subclass supplies one ready-made fragment through createFragment, and on a
 * fresh start it is added to main_container and the back stack. The activity listens for back
 * stack changes and finishes once the count drops to zero, so popping the first fragment closes
 * the page.
 */
package me.zalverel.module.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

/**
 * 只放一个页面片段的 Activity：片段进回退栈，片段自己的返回键（popBackStack）或系统返回键把回退栈
 * 弹空时关掉本页。片段里再打开的详情页也加在 main_container 上。
 */
public abstract class FragmentHostActivity extends HciActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_host);
        // Registered before the commit. The count is 1 after the commit, so finish happens only on
        // a later pop.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // createFragment is not called after recreation, because the manager restores the saved
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, createFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onBackStackChanged() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    /**
     * 本页放的片段，参数已设好
     */
    protected abstract Fragment createFragment();
}
