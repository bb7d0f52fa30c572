/*
 * Supplies the four tabs of the guess list, each one a MyGuessSeriesListFragment. A fragment
 * learns which order statuses to list from an "orderStatus" string-list argument. Fragments are
 * created on the first getItem for their position and cached in an array, so getFragment returns
 * null slots for pages never requested.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.MyGuessSeriesListFragment;

/**
 * Fm主页适配器
 */
public class MyGuessSeriesMaimAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
    private int[] Status;
    private Fragment[] fragment;

    public MyGuessSeriesMaimAdapter(Context context, FragmentManager fm) {
        super(fm);
        mTitles = new String[]{context.getString(R.string.guessList_tab1),
                context.getString(R.string.guessList_tab2),
                context.getString(R.string.guessList_tab3),
                context.getString(R.string.guessList_tab4)};
        Status = new int[]{0, 1, 2, 3};
        // The cache has one slot per title, so a position outside 0..3 fails on the array index.
        fragment = new Fragment[mTitles.length];
    }

    @Override
    public Fragment getItem(int position) {

        if (fragment[position] == null) {
            fragment[position] = new MyGuessSeriesListFragment();
            Bundle bundle = new Bundle();
            List<String> mlist = new ArrayList<>();
            // Position 0 gets "0" through "5" (six values). Positions 1, 2 and 3 get "0", "1" and
            // "2" in that order.
            switch (position) {
                case 0:
                    for (int i = 0; i < 6; i++) {
                        mlist.add(i + "");
                    }
                    break;
                case 1:
                    mlist.add("0");
                    break;
                case 2:
                    mlist.add("1");
                    break;
                case 3:
                    mlist.add("2");
                    break;
            }
            // The cast holds because mlist was created as an ArrayList.
            bundle.putStringArrayList("orderStatus", (ArrayList<String>) mlist);
            fragment[position].setArguments(bundle);
        }

        return fragment[position];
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
