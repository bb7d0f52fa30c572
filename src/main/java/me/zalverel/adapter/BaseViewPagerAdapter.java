/*
 * Supplies a ViewPager with fragments and tab titles held in two parallel lists, where tabs at
 * index i titles the fragment at index i. setFragments swaps in new list references while
 * setFragment copies into the existing lists; both then notify the pager, and returning
 * POSITION_NONE makes it rebuild every page on each change.
 */
package me.zalverel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 为ViewPager 提供adapter
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;//Fragment数组
    private List<String> tabs;//标题数组

    public BaseViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public BaseViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> tabs) {
        super(fragmentManager);
        this.fragments = fragments;
        this.tabs = tabs;
    }

    /**
     * Stores the caller's list references, so later changes the caller makes to those lists show
     * up in the adapter.
     */
    public void setFragments(List<Fragment> fragments, List<String> tabs){
        this.fragments = fragments;
        this.tabs = tabs;
        notifyDataSetChanged();
    }
    
    /**
     * Copies only into lists that already exist; after the one-argument constructor both are null,
     * so the new lists are ignored and getCount stays 0.
     */
    public void setFragment(List<Fragment> fragmentList, List<String> tabList){
    	if (fragments != null) {
            fragments.clear();
            fragments.addAll(fragmentList);
        }

        if (tabs != null) {
            tabs.clear();
            tabs.addAll(tabList);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments .get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments .size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs == null ? "" : tabs.get(position);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * FragmentPagerAdapter tags each fragment it adds by this id, so a position keeps the same tag
     * across updates.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
