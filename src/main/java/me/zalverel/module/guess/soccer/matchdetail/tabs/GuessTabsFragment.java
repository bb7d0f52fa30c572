/*
 * Hosts two odds pages, hot and score, in a ViewPager driven by a two-button RadioGroup, and keeps
 * the radio selection, the visible page and the analytics event in step. The competition, category
 * and match type read in onCreate are copied into each child's arguments before the pager adapter
 * is built, so onCreate must run before onCreateView. The root view is inflated and wired once and
 * reused on later onCreateView calls. An AppBarLayout offset listener enables pull-to-refresh on
 * the current child only while the app bar is at its top.
 */
package me.zalverel.module.guess.soccer.matchdetail.tabs;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obsalor.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.TabPagerAdapter;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.HotOddsFragment;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.ScoreOddsFragment;

public class GuessTabsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private int statusCode;

    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private RadioButton hotButton,scoreButton;

    private List<Fragment> fragments;

    private View rootView;
    private Fragment currentFragment;

    private String competitionId;
    private String categoryId;
    private String matchType;

    public static GuessTabsFragment newInstance() {
        GuessTabsFragment fragment = new GuessTabsFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance attaches no Bundle, so whoever creates the fragment must set the arguments.
        // statusCode reads as 0 when the key is absent.
        statusCode = getArguments().getInt("statusCode");
        competitionId = getArguments().getString("competitionId");
        categoryId = getArguments().getString("categoryId");
        matchType = getArguments().getString("matchType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in rootView, so returning to this fragment reuses the
        // same tabs and pager instead of creating new children.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guessing, container, false);
            initView();
            setupTabs();
        }

        return rootView;
    }

    private void setupTabs(){
        fragments = new ArrayList<>();

        // Tab order here must match the RadioGroup child order and the page indexes 0 and 1 used
        // in onCheckedChanged and onPageSelected.
        addTab(HotOddsFragment.newInstance());
        addTab(ScoreOddsFragment.newInstance());

        TabPagerAdapter tabAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, null);
        viewPager.setAdapter(tabAdapter);

        tabGroup.setOnCheckedChangeListener(this);
        // The click comes after the listener is attached, so it runs onCheckedChanged. That
        // colours the buttons, selects page 0 and logs the analytics event.
        tabGroup.getChildAt(0).performClick();

        currentFragment = fragments.get(0);
    }

    protected void initView() {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_guess);
        hotButton = (RadioButton) rootView.findViewById(R.id.rb_hot);
        scoreButton = (RadioButton) rootView.findViewById(R.id.rb_score);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpGuess);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe syncs the radio buttons by clicking the button at the same index. That
                // click re-enters onCheckedChanged, whose setCurrentItem targets the page already
                // shown, and currentFragment then follows the new page.
                tabGroup.getChildAt(position).performClick();
                currentFragment = fragments.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        AppBarLayout mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBar);
        // currentFragment decides which child's refreshLayout is toggled, so it must be updated
        // whenever the page changes.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 在这里通过verticalOffset值可以设置下拉刷新是否可用，如果verticalOffset<0的话就说明还没有滑动到最顶端，如果>=0的话就说明已经在顶端了
                if( currentFragment instanceof HotOddsFragment){
                    ((HotOddsFragment)currentFragment).refreshLayout.setRefreshable(verticalOffset < 0 ? false: true);
                }else if( currentFragment instanceof ScoreOddsFragment){
                    ((ScoreOddsFragment)currentFragment).refreshLayout.setRefreshable(verticalOffset < 0 ? false: true);
                }

            }
        });
    }

    /**
     * Each child gets its own Bundle with the same three values; statusCode is not passed on.
     */
    private void addTab(Fragment fragment){
        Bundle bundle = new Bundle();
        bundle.putString("competitionId", competitionId);
        bundle.putString("categoryId", categoryId);
        bundle.putString("matchType",matchType);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A fresh map per change holds just the chosen tab name for the details_tab_item event. An
        // id matching neither case still sends the event, with an empty map.
        HashMap<String,String> map = new HashMap<>();
        switch (checkedId) {
            case R.id.rb_hot:
                map.put("guess_tab_item","hot");
                // -1 is the ARGB int 0xFFFFFFFF, opaque white, for the selected button; the other
                // button gets the grey resource colour.
                hotButton.setTextColor(-1);
                scoreButton.setTextColor(getResources().getColor(R.color.color_9b9b9b));
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_score:
                map.put("guess_tab_item","score");
                hotButton.setTextColor(getResources().getColor(R.color.color_9b9b9b));
                scoreButton.setTextColor(-1);
                viewPager.setCurrentItem(1);

                break;

        }
        AnalyticsTracker.onEvent(getContext(),"details_tab_item",map);
    }
}
