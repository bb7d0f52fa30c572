/*
 * Screen with two swipeable tabs: the user's schemes and the user's props. onCreate builds both
 * fragments and their titles up front, hands them to a ViewPager adapter, and then links the
 * TabLayout to the pager. The back image is the only clickable view wired here.
 */
package me.zalverel.module.user.schemepop;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

/**
 * 方案道具页：我的方案（MySchemeFragment）和我的道具（MyPropFragment）两个标签
 */
public class SchemePopActivity extends HciActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_pop);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_scheme_pop);
        findViewById(R.id.img_back).setOnClickListener(this);
        // Fragments and titles are added in the same order, scheme first and prop second, so each
        // tab title lines up with its page.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MySchemeFragment());
        fragments.add(new MyPropFragment());
        List<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.tab_my_scheme));
        tabs.add(getString(R.string.tab_my_prop));
        ViewPager vpSchemePop = findViewById(R.id.vp_scheme_pop);
        // The adapter is set before the TabLayout is linked, because setupWithViewPager builds its
        // tabs from the pager's current adapter titles.
        vpSchemePop.setAdapter(new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, tabs));
        ((TabLayout) findViewById(R.id.tab_scheme_pop)).setupWithViewPager(vpSchemePop);
    }

    @Override
    public void onClick(View v) {
        // Only the back image uses this listener, so other ids never arrive here.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
