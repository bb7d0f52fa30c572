/*
 * Shows a tabbed order list. On the first onCreateView it inflates the layout, wires the title bar
 * and back button, then builds five list fragments. Each fragment gets a "status" integer argument
 * and a tab title. The fragments and titles go to a pager adapter that is bound to the tab strip.
 * Clicking the back image pops the host fragment manager's back stack.
 */
package me.zalverel.module.user.myorder;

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
import me.zalverel.module.BaseFragment;

public class MyOrderMainFragment extends BaseFragment implements View.OnClickListener {
    private View view;

    private TabLayout tabMyOrder;
    private ViewPager vpMyOrder;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in a field, so later calls return it unchanged; without this
        // check initAdapter would run again and append a second set of fragments and titles to the
        // field lists.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_order_main, container, false);
            initView();
            initAdapter();
        }
        return view;
    }

    private void initAdapter() {
        initFragment(new MyOrderListFragment(), 0, "全部");
        initFragment(new MyOrderListFragment(), 6, "待支付");
        initFragment(new MyOrderListFragment(), 1, "待发货");
        initFragment(new MyOrderListFragment(), 2, "待收货");
        initFragment(new MyOrderListFragment(), 4, "已关闭");
        tabMyOrder.setupWithViewPager(vpMyOrder);
        // getChildFragmentManager makes the page fragments children of this fragment rather than
        // of the activity.
        vpMyOrder.setAdapter(new BaseViewPagerAdapter(getChildFragmentManager(), fragments, tabs));
    }

    /**
     * The fragment list and the title list are always appended together, so index N in one matches
     * index N in the other; the status travels to the page in its arguments Bundle under the key
     * "status".
     */
    private void initFragment(Fragment fragment, int status, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        tabs.add(title);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Giving the root a click listener makes it clickable, so it absorbs touches; onClick
        // ignores every id except img_back, so such clicks do nothing else.
        view.setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_ExchangeHistory);
        View imgBack = view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        tabMyOrder = view.findViewById(R.id.tab_myOrder);
        vpMyOrder = view.findViewById(R.id.vp_myOrder);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            getFragmentManager().popBackStack();

        }
    }

}
