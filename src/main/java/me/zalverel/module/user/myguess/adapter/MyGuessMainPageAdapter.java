/*
 * Supplies the three top-level tabs of the my-guess screen, each a different fragment type chosen
 * by position: MyGuessBeforeMainFragment, MyRollMainFragment and MySeriesMainFragment. Each
 * fragment is created on first request and cached in the array that getFragment returns. Unlike
 * the list-tab adapters, this one passes no arguments.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.MyGuessBeforeMainFragment;
import me.zalverel.module.user.myguess.MyRollMainFragment;
import me.zalverel.module.user.myguess.MySeriesMainFragment;

public class MyGuessMainPageAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
    private int[] Status;
    private Fragment[] fragment;

    public MyGuessMainPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        mTitles = new String[]{context.getString(R.string.guess_before), context.getString(R.string.guess_roll),
                context.getString(R.string.guess_series)};
        // Only Status.length is used, to size the fragment cache to three slots, matching the
        // three titles.
        Status = new int[]{0, 1, 2};
        fragment = new Fragment[Status.length];
    }

    @Override
    public Fragment getItem(int i) {
        // The switch only creates the fragment; the cached slot is returned after it, so a second
        // request for the same tab gets the same instance.
        switch (i) {
            case 0:
                if (fragment[i] == null) {
                    fragment[i] = new MyGuessBeforeMainFragment();
                }
                break;
            case 1:
                if (fragment[i] == null) {
                    fragment[i] = new MyRollMainFragment();
                }
                break;
            case 2:
                if (fragment[i] == null) {
                    fragment[i] = new MySeriesMainFragment();
                }
                break;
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
