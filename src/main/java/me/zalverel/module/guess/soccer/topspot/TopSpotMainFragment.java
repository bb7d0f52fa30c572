/*
 * Hosts three ranking pages in a ViewPager, each a fragment given rankType 1, 3 or 4 through its
 * arguments, with a RadioGroup of tabs kept in step with the pager. A checked tab moves the pager
 * to its index, and a selected page clicks the tab at the same index; the cycle ends because
 * clicking an already checked tab changes nothing. The layout is inflated once, while the page
 * fragments and adapter are rebuilt on every view creation.
 */
package me.zalverel.module.guess.soccer.topspot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

/** 最热投注主页面 */
public class TopSpotMainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener , ViewPager.OnPageChangeListener, View.OnClickListener {
    private View view;
    private RadioGroup rgTopRate;
    private ViewPager vpTopRate;
    /**
     * Index 0 is the profit list, 1 the bet list and 2 the beans list, matching the tab order used
     * by onCheckedChanged and onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_top_spot, container, false);
            initView();
        }
        initAdapter();
        return view;
    }

    private void initAdapter() {
        // Cleared first so a recreated view does not append a second set of three pages.
        fragments.clear();
        TopSpotProfitListFragment fragment1 = new TopSpotProfitListFragment();
        initFragment(fragment1 , 1);
        TopSpotBetListFragment fragment2 = new TopSpotBetListFragment();
        initFragment(fragment2 , 3);
        TopSpotBeansListFragment fragment3 = new TopSpotBeansListFragment();
        initFragment(fragment3 , 4);

        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(getChildFragmentManager(), fragments, null);
        vpTopRate.setAdapter(adapter);
    }

    private void initFragment(Fragment fragment, int rankType) {
        Bundle bundle = new Bundle();
        bundle.putInt("rankType", rankType);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    private void initView() {
        view.findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.top_rate);//设置标题

        rgTopRate = (RadioGroup) view.findViewById(R.id.rg_topRate);
        vpTopRate = (ViewPager) view.findViewById(R.id.vp_topRate);

        rgTopRate.setOnCheckedChangeListener(this);
        vpTopRate.addOnPageChangeListener(this);
        // Selects the first tab when the view is first built; this runs before initAdapter sets
        // the pager adapter.
        rgTopRate.getChildAt(0).performClick();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(checkedId){
            case R.id.rb_topRate1:
                vpTopRate.setCurrentItem(0);
                break;
            case R.id.rb_topRate2:
                vpTopRate.setCurrentItem(1);
                break;
            case R.id.rb_topRate3:
                vpTopRate.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Relies on the group's children lining up with the pages, so page n clicks child n.
        rgTopRate.getChildAt(position).performClick();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Leaves this screen by popping the back stack of the manager that holds this fragment.
        getFragmentManager().popBackStack();
    }
}
