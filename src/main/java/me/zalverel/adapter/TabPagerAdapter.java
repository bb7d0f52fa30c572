/*
 * Extends BaseViewPagerAdapter with pass-through constructors and setData, which forwards to
 * setFragments.
 */
package me.zalverel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 带标题的Fragment页面适配器，标题与页面按下标对应
 */
public class TabPagerAdapter extends BaseViewPagerAdapter {

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public TabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> tabs) {
        super(fragmentManager, fragments, tabs);
    }

    /**
     * 同 setFragments：换上页面和标题并刷新
     */
    public void setData(List<Fragment> fragments, List<String> tabs) {
        // Any change to the refresh behaviour has to be made in setFragments.
        setFragments(fragments, tabs);
    }
}
