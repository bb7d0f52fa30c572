/*
 * Sets up the series guess screen by filling the inherited view pager with a series pager adapter
 * and binding the inherited tab strip to it using tabTitles.
 */
package me.zalverel.module.user.myguess;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.zalverel.module.user.myguess.adapter.MyGuessSeriesMaimAdapter;

public class MySeriesMainFragment extends MyGuessMainBaseFragment {
    private MyGuessSeriesMaimAdapter myAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initAdapter() {

        // Pages are managed through the child fragment manager, which ties them to this fragment's
        // lifecycle.
        myAdapter = new MyGuessSeriesMaimAdapter(getContext(), getChildFragmentManager());

        viewpager.setAdapter(myAdapter);

        tabLayout.setViewPager(viewpager, tabTitles);
    }
}
