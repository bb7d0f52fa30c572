/*
 * Passes both constructor forms straight to TabPagerAdapter, so it has the same pages, titles and
 * setData.
 */
package me.zalverel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 竞猜页面的Fragment适配器，与TabPagerAdapter相同
 */
public class GuessPagerAdapter extends TabPagerAdapter {

    public GuessPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public GuessPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> tabs) {
        super(fragmentManager, fragments, tabs);
    }
}
