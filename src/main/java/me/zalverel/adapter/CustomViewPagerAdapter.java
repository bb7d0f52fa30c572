/*
 * Adds nothing to BaseViewPagerAdapter except a constructor that takes the FragmentManager.
 */
package me.zalverel.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 筛选页的Fragment适配器，页面和标题由setFragments给出
 */
public class CustomViewPagerAdapter extends BaseViewPagerAdapter {

    public CustomViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
