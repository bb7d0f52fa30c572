/*
 * Puts the pre-match page adapter into the pager that MyGuessMainBaseFragment provides, then links
 * the base's tab strip to it with the base's titles. getChildFragmentManager is used because the
 * pages are nested inside this fragment.
 */
package me.zalverel.module.user.myguess;

import me.zalverel.module.user.myguess.adapter.MyGuessBeforeMainPageAdapter;

/**
 * 我的赛前竞猜：全部、待开奖、已中奖、未中奖四页
 */
public class MyGuessBeforeMainFragment extends MyGuessMainBaseFragment {

    private MyGuessBeforeMainPageAdapter myAdapter;

    @Override
    protected void initAdapter() {
        myAdapter = new MyGuessBeforeMainPageAdapter(getContext(), getChildFragmentManager());
        viewpager.setAdapter(myAdapter);
        tabLayout.setViewPager(viewpager, tabTitles);
    }
}
