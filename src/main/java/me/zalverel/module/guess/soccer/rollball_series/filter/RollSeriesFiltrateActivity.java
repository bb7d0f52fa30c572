/*
 * Hosts the roll-ball and parlay event filter as two ViewPager tabs. onCreate reads the category
 * and the event statuses from the intent. initFragment then copies them into each page's own
 * arguments and records the page and its title in matching lists. Only after that are the lists
 * handed to the pager adapter, which the TabLayout follows.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.CustomViewPagerAdapter;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.StatusBarUtil;

/**
 * 滚球、串关的赛事筛选：全部、地区两个标签。"category_id" 和 "event_status" 原样交给两页，
 * 两页确定时带着选中的地区、国家、联赛 setResult 并关闭本页。
 */
public class RollSeriesFiltrateActivity extends HciActivity implements View.OnClickListener {

    private TabLayout tabFiltrate;
    private ViewPager vpFiltrate;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private String categoryId;
    /**
     * This is null when the intent has no "event_status" extra, and it is passed to the pages as
     * it is.
     */
    private ArrayList<String> eventStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrate);
        StatusBarUtil.initWindows(this);
        // Both extras must be read before the initFragment calls below, which copy them.
        categoryId = getIntent().getStringExtra("category_id");
        eventStatus = getIntent().getStringArrayListExtra("event_status");
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.soccer_filtrate);
        tabFiltrate = (TabLayout) findViewById(R.id.tab_filtrate);
        vpFiltrate = (ViewPager) findViewById(R.id.vp_filtrate);

        // The call order fixes the tab order: "全部" comes first and "地区" second.
        initFragment(new RollSeriesAllFiltrateFragment(), "全部");
        initFragment(new RollSeriesAreaFiltrateFragment(), "地区");
        CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        vpFiltrate.setAdapter(adapter);
        tabFiltrate.setupWithViewPager(vpFiltrate);
        // Index i in fragments and tabs describes the same page, because initFragment appends to
        // both at once.
        adapter.setFragments(fragments, tabs);
    }

    private void initFragment(Fragment f, String title) {
        // Each page gets its own Bundle, with the same two values.
        Bundle bundle = new Bundle();
        bundle.putString("category_id", categoryId);
        bundle.putStringArrayList("event_status", eventStatus);
        f.setArguments(bundle);
        fragments.add(f);
        tabs.add(title);
    }

    @Override
    public void onClick(View v) {
        // 只有返回按钮用这个监听
        finish();
    }
}
