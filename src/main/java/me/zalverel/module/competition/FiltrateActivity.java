/*
 * Shows three filter fragments for all, hot and area in a ViewPager tied to a TabLayout, each
 * given the "date" and "over" values from the launching intent. onCreate runs init before
 * initAdapter, so the extras are read and the views found before the fragments are built and
 * attached. Each tab uses a custom view whose text selected state marks the current tab. Tapping
 * the back image closes the screen.
 */
package me.zalverel.module.competition;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.CustomViewPagerAdapter;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.StatusBarUtil;

public class FiltrateActivity extends HciActivity implements View.OnClickListener {

    private TabLayout tabFiltrate;
    private ViewPager vpFiltrate;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private String tag = "FiltrateActivity";
    private String date;
    private int over;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrate);
        StatusBarUtil.initWindows(FiltrateActivity.this);
        init();
        initAdapter();
    }

    /**
     * Lists are cleared first so a repeated call cannot add duplicate tabs; setTabStyle runs after
     * setFragments so getCount covers all three pages.
     */
    private void initAdapter() {
        fragments.clear();
        tabs.clear();
        initFragment(new AllFiltrateFragment(),"全部");
        initFragment(new HotFiltrateFragment(),"热门");
        initFragment(new AreaFiltrateFragment(),"地区");
        CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        vpFiltrate.setAdapter(adapter);
        tabFiltrate.setupWithViewPager(vpFiltrate);
        adapter.setFragments(fragments,tabs);
        setTabStyle(adapter);
    }

    private void init() {
        date = getIntent().getStringExtra("date");
        // Stays -1 when the intent has no "over" extra.
        over = getIntent().getIntExtra("over",-1);
        Log.e(tag,date);
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.soccer_filtrate);
        tabFiltrate = (TabLayout) findViewById(R.id.tab_filtrate);
        vpFiltrate = (ViewPager) findViewById(R.id.vp_filtrate);
    }

    /**
     * Gives each fragment its own arguments Bundle and appends the title at the same index as the
     * fragment, so tabs.get(i) labels page i.
     */
    private void initFragment(Fragment f,String title){
        Bundle bundle = new Bundle();
        bundle.putString("date",date);
        bundle.putInt("over",over);
        f.setArguments(bundle);
        fragments.add(f);
        tabs.add(title);
    }

    /**
     * Replaces each tab's view with tab_item and marks tab 0 selected by hand, since no selection
     * callback fires for the tab that starts selected.
     */
    private void setTabStyle(CustomViewPagerAdapter adapter) {
        for (int i=0;i<adapter.getCount();++i){
            TabLayout.Tab tabAt = tabFiltrate.getTabAt(i);
            tabAt.setCustomView(R.layout.tab_item);
            if (i == 0)
                tabAt.getCustomView().findViewById(R.id.tab_text).setSelected(true);
            ((TextView)tabAt.getCustomView().findViewById(R.id.tab_text)).setText(tabs.get(i));
        }
        // Keeps the tab text selected state and the pager page in step with the chosen tab; tabs
        // without a custom view are ignored.
        tabFiltrate.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tab_text).setSelected(true);
                    vpFiltrate.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.tab_text).setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only img_back registers this listener, so any click here finishes the activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
}
