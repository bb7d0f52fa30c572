/*
 * Sets up the "my roll" guess screen by plugging a roll-specific pager adapter into the view pager
 * and tab strip inherited from MyGuessMainBaseFragment, with the tabs labelled from the inherited
 * tabTitles.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.zalverel.module.user.myguess.adapter.MyGuessRollMaimAdapter;

/**
 * 我的滚球
 */

public class MyRollMainFragment extends MyGuessMainBaseFragment {

    private MyGuessRollMaimAdapter  myAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initAdapter() {
        // Uses the child fragment manager so the page fragments are owned by this fragment rather
        // than by the activity.
        myAdapter = new MyGuessRollMaimAdapter(getContext(), getChildFragmentManager());
        viewpager.setAdapter(myAdapter);
        // The tab strip is bound after the adapter is set so it can read the pager's pages.
        tabLayout.setViewPager(viewpager, tabTitles);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
