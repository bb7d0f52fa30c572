/*
 * Hosts four pager pages under sliding tab titles, plus a filter button and a pay button. The
 * filter button opens FiltrateActivity for a result, passing the shared date and an "over" flag.
 * Returned area, country and competition lists are copied into the current page and into the
 * static fields, and then EventBus events trigger a refresh. The static fields are shared state
 * across screens: MatchInstantFragment writes date, and HotFiltrateFragment writes
 * competitionsHot. The fragment stays registered on EventBus from onCreate to onDestroy, and
 * updateData picks which pages to refresh from each event's status.
 */
package me.zalverel.module.competition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.obsalor.JEventUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.InstanScoreFragmentEvent;
import me.zalverel.bean.event.InstantScoreEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.competition.adapter.InstantScoreFragmentAdapter;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述:实时比分 fragment 外部 fragment
 */

public class InstantScoreMainFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Static, so the visible page can set it and the filter screen receives it.
     */
    public static String date = "";
    public static List<String> areas = new ArrayList<>();
    public static List<Integer> countrys = new ArrayList<>();
    public static List<Integer> competitions = new ArrayList<>();
    public static List<Integer> competitionsAll = new ArrayList<>();
    /**
     * Hot-filter league choices, kept across filter screen instances.
     */
    public static List<Integer> competitionsHot = new ArrayList<>();
    /**
     * Request code for the filter screen, checked again in onActivityResult.
     */
    private static final int SREEN_REQ = 0x02;
    ViewPager vp;
    private SlidingTabLayout tablayloutview;
    private View imgScreen;
    /**
     * Page fragments saved from the adapter in onDestroy and handed to the next adapter in
     * initAdapter. On the first creation this is null.
     */
    private BaseInstantScoreFragment[] tab;
    private InstantScoreFragmentAdapter myAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private View view;
    private String tag = InstantScoreMainFragment.class.getSimpleName();//调试log

    public static InstantScoreMainFragment newInstance() {
        InstantScoreMainFragment fragment = new InstantScoreMainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        int statusHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // view is set by onCreateView, which runs before onResume. Padding by the status bar
        // height keeps the content below the bar.
        view.setPadding(0, statusHeight, 0, 0);
        StatusBarUtil.setStatusBarView(getActivity(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_instantscore_main, container, false);
            initView();
        }
        // Runs on every onCreateView, attaching a new adapter built on the child fragment manager.
        initAdapter();

        return view;
    }

    private void initView() {
        imgScreen = view.findViewById(R.id.img_screen);
        imgScreen.setOnClickListener(this);
        view.findViewById(R.id.tv_Pay).setOnClickListener(this);
        tablayloutview = (SlidingTabLayout) view.findViewById(R.id.title_instant);
        vp = (ViewPager) view.findViewById(R.id.matchlist_contains);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Page 3 is the fourth title, "关注". The filter button is disabled there, matching
                // the check in onClick.
                if (position == 3) {
                    imgScreen.setEnabled(false);
                } else {
                    imgScreen.setEnabled(true);
                }

                //统计 tab 切换
                HashMap<String, String> value = new HashMap<String, String>();
                // Analytics event carrying the selected page index as a string.
                value.put("competition_index", position + "");
                JEventUtils.onCountEvent(getContext(), "competition_tab", value);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initAdapter() {
        myAdapter = new InstantScoreFragmentAdapter(getChildFragmentManager(), tab);
        vp.setAdapter(myAdapter);
        // The four titles must line up with the adapter's pages by index.
        tablayloutview.setViewPager(vp, new String[]{"即时", "赛程", "赛果", "关注"});
    }

    /**
     * Keeps each fragment and its title at the same index in the two parallel lists.
     */
    private void initFragment(Fragment fragment, String tabName) {
        fragments.add(fragment);
        tabs.add(tabName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_screen: //过滤
                if (vp.getCurrentItem() != 3) { //不是关注界面
                    Intent intent = new Intent(getContext(), FiltrateActivity.class);
                    //有时间的界面
                    intent.putExtra("date", date);
                    // Page 2 ("赛果") sends over=1; pages 0 and 1 send 0.
                    if (vp.getCurrentItem() == 2) {//赛果界面
                        intent.putExtra("over", 1);
                    } else {
                        intent.putExtra("over", 0);
                    }
                    startActivityForResult(intent, SREEN_REQ);
                }
                break;
            case R.id.tv_Pay:  //缴费
                PageUtil.openFragment(this, 0, new MessageFragmentEvent(18), true);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SREEN_REQ) {
                // The filter applies to whichever page is current when the result returns, cast to
                // BaseInstantScoreFragment.
                BaseInstantScoreFragment bf = (BaseInstantScoreFragment) myAdapter.getItem(vp.getCurrentItem());
                ArrayList<String> area = data.getStringArrayListExtra("areas");//地区
                // Only the extras that are present replace stored values. A hot-filter result
                // carries only "competitions", so areas and countrys keep their previous values.
                if (area != null) {
                    bf.areas = area;
                    areas = area;
                }
                ArrayList<Integer> country = data.getIntegerArrayListExtra("countrys");//杯赛
                if (country != null) {
                    bf.countrys = country;
                    countrys = country;
                }
                ArrayList<Integer> competition = data.getIntegerArrayListExtra("competitions");//联赛
                if (competition != null) {
                    bf.competitions = competition;
                    competitions = competition;
                }
                // The second event comes back to updateData as status 2, which refreshes the
                // current page.
                EventBus.getDefault().post(new InstantScoreEvent());
                EventBus.getDefault().post(new InstanScoreFragmentEvent(2));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's pages are saved for the next initAdapter. This needs onCreateView to have
        // run so that myAdapter is set.
        tab = myAdapter.getTab();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void updateData(InstanScoreFragmentEvent event) {
        // Status 1 refreshes every page, and status 2 refreshes the current page. Status 3
        // refreshes page 3 when another page is showing; when page 3 is showing, it refreshes
        // pages 0 and 1 instead.
        switch (event.getUpdateStatus()) {
            case 1:
                myAdapter.refreshAllData();
                break;
            case 2://过滤
                myAdapter.refreshData(vp.getCurrentItem());
                break;
            case 3://关注
                if (vp.getCurrentItem() != 3) {//不是关注界面 更新关注界面的缓存数据
                    myAdapter.refreshData(3);
                } else {    //(是关注界面 更新即时和赛程界面的缓存数据)
                    myAdapter.refreshData(0);
                    myAdapter.refreshData(1);
                }
                break;
        }
    }

    /**
     * Reads SlidingTabLayout's private mTabStrip field, and each tab's mTextView field, by
     * reflection. Each tab is then sized to its text width with equal side margins. This is posted
     * so it runs after layout; if either field name is absent, the error is printed and the tabs
     * keep their sizes.
     */
    private void initTabStrip() {
        tablayloutview.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field field = tablayloutview.getClass().getDeclaredField("mTabStrip");
                    field.setAccessible(true);
                    LinearLayout mTabStrip = (LinearLayout) field.get(tablayloutview);

                    //左右宽度
                    int lr = DisplayUtil.dp2Px(HciApplication.getContext(), 10);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View linear_instant = mTabStrip.getChildAt(i);
                        Field field1 = linear_instant.getClass().getDeclaredField("mTextView");
                        field1.setAccessible(true);
                        TextView textView = (TextView) field1.get(linear_instant);

                        linear_instant.setPadding(0, 0, 0, 0);

                        int width = textView.getWidth();
                        // A width of 0 means the text has not been laid out yet. measure(0, 0)
                        // passes UNSPECIFIED for both dimensions, so the measured width is the
                        // text's natural width.
                        if (width == 0) {
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linear_instant.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.leftMargin = lr;
                        layoutParams.rightMargin = lr;
                        linear_instant.setLayoutParams(layoutParams);
                        linear_instant.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
