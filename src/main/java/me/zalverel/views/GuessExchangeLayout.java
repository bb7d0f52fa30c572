/*
 * Shows a list of DataBean items as swipeable pages with a dot indicator. setExchangeFragments
 * groups the list with ListUtils.splitList, wraps each group in a GuessExchangeFragment that
 * carries it in its arguments, and installs the fragments on the ViewPager through a new
 * BaseViewPagerAdapter. Page changes come back to this layout, which moves the DotView selection
 * to the shown page.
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

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.bean.resp.DataBean;
import me.zalverel.bean.resp.ExchangeListData;
import me.zalverel.hci.R;
import me.zalverel.module.guess.main.GuessExchangeFragment;
import me.zalverel.utils.ListUtils;

public class GuessExchangeLayout extends LinearLayout implements ViewPager.OnPageChangeListener{

    private ViewPager vpExchange;
    private DotView dotView;
    private List<Fragment> exchangeFragments = new ArrayList<>();

    public GuessExchangeLayout(Context context) {
        this(context,null);
    }

    public GuessExchangeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GuessExchangeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes this layout the parent of the inflated views, so
        // the lookups in init must run after this line.
        LayoutInflater.from(context).inflate(R.layout.guess_exchange,this,true);
        init();
    }

    private void init(){
        vpExchange = (ViewPager) findViewById(R.id.vpExchange);
        vpExchange.addOnPageChangeListener(this);
        dotView = (DotView) findViewById(R.id.dotView);
    }

    public void setExchangeFragments(List<DataBean> exchangeList, FragmentManager manager){
        // A null list leaves the current pages, dots and adapter as they are.
        if(exchangeList != null){
            // Clearing first keeps a second call from appending to the first call's pages.
            exchangeFragments.clear();
            List<List<DataBean>> listGroup = ListUtils.splitList(exchangeList,3);
            // One dot per group, with index 0 selected to match the ViewPager's starting page.
            dotView.setDots(listGroup.size());
            dotView.setCheckDot(0);
            for(int i = 0; i < listGroup.size(); ++i){
                initExchangeListFragment(new ExchangeListData(listGroup.get(i)),
                        new GuessExchangeFragment());
            }
            // The adapter is built only after every fragment has been added, and it replaces any
            // earlier adapter.
            BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(manager,
                    exchangeFragments,null);
            vpExchange.setAdapter(adapter);
        }
    }

    private void initExchangeListFragment(ExchangeListData exchangeListData, Fragment fragment){
        Bundle bundle = new Bundle();
        bundle.putSerializable("exchangeList", exchangeListData);
        fragment.setArguments(bundle);
        exchangeFragments.add(fragment);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        dotView.setCheckDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
