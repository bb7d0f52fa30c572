/*
 * Supplies four ViewPager tabs, each a MyGuessListFragment whose arguments carry an int "status"
 * equal to the tab index (0 to 3). Fragments are created on first request and cached in an array,
 * which getFragment exposes directly.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.MyGuessListFragment;

public class MyGuessBeforeMainPageAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
    private int[] Status;
    private Fragment[] fragment;

    public MyGuessBeforeMainPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        mTitles = new String[]{context.getString(R.string.guessList_tab1), context.getString(R.string.guessList_tab2),
                context.getString(R.string.guessList_tab3), context.getString(R.string.guessList_tab4)};
        // Status[i] is handed to the fragment of tab i, and its length sizes the cache, so it must
        // stay as long as mTitles.
        Status = new int[]{0, 1, 2, 3};
        fragment = new Fragment[Status.length];
    }

    @Override
    public Fragment getItem(int i) {
        // Arguments are set only when the fragment is first created, before it is returned to the
        // pager.
        if (fragment[i] == null) {
            fragment[i] = new MyGuessListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("status", Status[i]);
            fragment[i].setArguments(bundle);
        }
        return fragment[i];
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    public Fragment[] getFragment() {
        return fragment;
    }
}
