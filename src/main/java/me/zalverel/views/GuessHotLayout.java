/*
 * Shows hot matches as swipeable pages with a dot indicator. setHotMatchFragment builds one
 * GuessHotFragment per HotMatchData, each carrying its item in its arguments, and installs them on
 * the ViewPager through a new BaseViewPagerAdapter. On each page change this layout moves the
 * DotView selection and records a counted event through JEventUtils with the page index.
 */
package me.zalverel.views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obsalor.JEventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.bean.resp.HotMatchData;
import me.zalverel.hci.R;
import me.zalverel.module.guess.main.GuessHotFragment;

public class GuessHotLayout extends LinearLayout implements ViewPager.OnPageChangeListener{

    private ViewPager vpGuess;
    private DotView dotView;
    private List<Fragment> hotMatchFragments = new ArrayList<>();

    public GuessHotLayout(Context context) {
        this(context,null);
    }

    public GuessHotLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GuessHotLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hot_guess,this,true);
        init();
    }

    private void init(){
        vpGuess = (ViewPager) findViewById(R.id.vpSoccerGuess);
        vpGuess.addOnPageChangeListener(this);
        dotView = (DotView) findViewById(R.id.dotView);
    }

    public void setHotMatchFragment(List<HotMatchData> hotMatchDatas, FragmentManager manager){
        // A null list keeps the current pages. An empty list gives zero dots and an adapter with
        // no pages.
        if(hotMatchDatas != null){
            dotView.setDots(hotMatchDatas.size());
            dotView.setCheckDot(0);
            // Clearing before refilling keeps repeated calls from stacking pages from earlier
            // data.
            hotMatchFragments.clear();
            for(int i = 0; i < hotMatchDatas.size(); ++i){
                initHotMatchFragment(hotMatchDatas.get(i), new GuessHotFragment());
            }
            BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(manager,
                    hotMatchFragments,null);
            vpGuess.setAdapter(adapter);
        }
    }

    private void initHotMatchFragment(HotMatchData hotMatchData, Fragment fragment){
        Bundle bundle = new Bundle();
        // The item is stored under "hotMatchData" before the fragment joins the list that the
        // adapter is built from.
        bundle.putSerializable("hotMatchData", hotMatchData);
        fragment.setArguments(bundle);
        hotMatchFragments.add(fragment);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        dotView.setCheckDot(position);
        // The index is sent as a string, so selecting the third page reports "2" under
        // soccer_recommend_index.
        HashMap<String, String> map = new HashMap<>();
        map.put("soccer_recommend_index", String.valueOf(position));
        JEventUtils.onCountEvent(getContext(), "soccer_guess_recommend", map);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
