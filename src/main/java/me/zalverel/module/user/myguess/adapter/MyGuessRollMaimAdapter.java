/*
 * Supplies four tabs of rolling-guess orders, each a MyGuessRollListFragment whose arguments hold
 * an "orderStatus" string list with that tab's statuses. Fragments are created on first request
 * and cached in a fixed four-slot array, which getFragment exposes.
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
import me.zalverel.module.user.myguess.MyGuessRollListFragment;

public class MyGuessRollMaimAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
    private Fragment[] fragment;

    public MyGuessRollMaimAdapter(Context context, FragmentManager fm) {
        super(fm);
        mTitles = new String[]{context.getString(R.string.guessList_tab1), context.getString(R.string.guessList_tab2),
                context.getString(R.string.guessList_tab3), context.getString(R.string.guessList_tab4)};
        // Four slots, one per title; getItem indexes it directly.
        fragment = new Fragment[4];
    }

    @Override
    public Fragment getItem(int i) {
        if (fragment[i] == null) {
            fragment[i] = new MyGuessRollListFragment();
            Bundle bundle = new Bundle();
            List<String> status = new ArrayList<>();
            // Tab 0 gets statuses "0" through "5"; tabs 1, 2 and 3 each get a single status, "0",
            // "1" and "2" in turn.
            switch (i) {
                case 0:
                    status.add("0");
                    status.add("1");
                    status.add("2");
                    status.add("3");
                    status.add("4");
                    status.add("5");
                    break;
                case 1:
                    status.add("0");
                    break;
                case 2:
                    status.add("1");
                    break;
                case 3:
                    status.add("2");
                    break;
            }
            // The cast holds because status was created as an ArrayList, which is the type
            // putStringArrayList requires.
            bundle.putStringArrayList("orderStatus", (ArrayList<String>) status);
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
