package me.zalverel.module.news.expert.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.list.all.AllExpertFragment;
import me.zalverel.module.news.expert.list.attention.AttentionExpertFragment;
import me.zalverel.module.news.expert.list.hitRate.HitRateExpertFragment;
import me.zalverel.module.news.expert.list.hotTop.HotTopExpertFragment;
import me.zalverel.module.news.expert.list.profitTop.ProfitTopExpertFragment;

/**
 * 专家主列表页
 */
public class ExpertMainListFragment extends Fragment implements View.OnClickListener {

    private TabLayout tabExpertList;
    private ViewPager vpExpertList;
    private View view;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private BaseViewPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so setup runs only once; later calls return the same view
        // with its pager and tabs intact.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_expert_list, container, false);
            // Order matters: initView looks up the pager and tabs that initAdapter then uses.
            initView();
            initAdapter();
            initFragment();
        }
        return view;
    }

    private void initFragment() {
        // Tabs appear in the order added here, and each title stays paired with the page at the
        // same index.
        addFragment(new AllExpertFragment(), "全部");
        addFragment(new HitRateExpertFragment(), "命中率榜");
        addFragment(new ProfitTopExpertFragment(), "盈利榜");
        addFragment(new HotTopExpertFragment(), "人气榜");
        addFragment(new AttentionExpertFragment(), "关注");
        // The pages are added after the adapter has been set, so it is told to refresh.
        pagerAdapter.notifyDataSetChanged();
    }

    private void addFragment(Fragment fragment, String tabTitle) {
        fragments.add(fragment);
        tabs.add(tabTitle);
    }

    private void initAdapter() {
        pagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), fragments, tabs);
        vpExpertList.setAdapter(pagerAdapter);
        tabExpertList.setupWithViewPager(vpExpertList);
    }

    private void initView() {
        // The root view also takes clicks; its id matches no case, so such clicks do nothing but
        // are not passed to views beneath.
        view.setOnClickListener(this);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.expert_list);
        tabExpertList = ((TabLayout) view.findViewById(R.id.tab_expertList));
        vpExpertList = ((ViewPager) view.findViewById(R.id.vp_expertList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getFragmentManager().popBackStack();
                break;
        }
    }
}
