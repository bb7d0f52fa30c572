/*
 * Drives a three-tab pager of GuessDetailListFragment pages, giving each page a "status" argument
 * of 0, 1 or 2 matching its tab title. Fragments are created lazily and cached in an array indexed
 * by position, so getItem returns the same instance for a position on later calls. getFragment
 * exposes that array, whose slots stay null until their page has been requested.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.zalverel.module.user.myguess.GuessDetailListFragment;

public class GuessDetailPageAdapter extends FragmentPagerAdapter {

    private String[] mTitles = {"近期竞猜","未结竞猜","历史竞猜"};
    /**
     * status[i] is the value given to the page at position i, so this array must keep the same
     * length and order as mTitles.
     */
    private int[] status = {0,1,2};
    private Fragment fragment[] = new Fragment[3];

    public GuessDetailPageAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a page only on first request, so its arguments bundle is set once before the
        // fragment is used.
        if(fragment[position] ==null){
            fragment[position] = new GuessDetailListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("status",status[position]);
            fragment[position].setArguments(bundle);
        }

        return fragment[position];
    }

    @Override
    public int getCount() {
        // The page count comes from the titles array, so it stays at three as long as mTitles,
        // status and the fragment array agree.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    public Fragment[] getFragment(){
        return this.fragment;
    }
}
