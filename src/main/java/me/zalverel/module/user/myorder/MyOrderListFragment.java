/*
 * Hosts the my-order screen: a sliding tab strip tied to a ViewPager whose pages are
 * MyOrderListItemFragment instances built from a navigation list fetched from the server. onCreate
 * reads the "status" argument. onCreateView inflates the layout once and keeps it, but it sets a
 * new pager adapter over the fields' fragments list and requests the navigation list on every
 * call. On success the fragments list is rebuilt with one page per navigation entry, each carrying
 * the status and the entry's url as "subtab", and then the tab titles are set.
 */
package me.zalverel.module.user.myorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.req.GuessNavReq;
import me.zalverel.bean.resp.NavResp;
import me.zalverel.hci.R;
import me.zalverel.module.guess.async.NavTask;
import me.zalverel.utils.LogUtil;

import org.json.JSONObject;

/**
 * 我的订单界面
 */
public class MyOrderListFragment extends Fragment implements OnTabSelectListener {
    private SlidingTabLayout slidingTabMyOrder;
    private View view;
    private BaseViewPagerAdapter adapter;
    private List<Fragment> fragments;
    private ViewPager vpMyOrder;
    private int status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this runs; if the "status" key is missing, Bundle.getInt
        // returns 0.
        status = getArguments().getInt("status");
        fragments = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across onCreateView calls so initView runs only once, while the adapter
        // and the fetch below run each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_order_list, container, false);
            initView();
        }

        initAdapter();
        getData();
        return view;
    }

    /***
     * 初始化适配器
     */
    private void initAdapter() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new BaseViewPagerAdapter(getChildFragmentManager(), fragments, null);
        vpMyOrder.setAdapter(adapter);
    }

    /***
     * 初始化控件
     */
    private void initView() {
        slidingTabMyOrder = (SlidingTabLayout) view.findViewById(R.id.slidingTabMyOrder);
        slidingTabMyOrder.setOnTabSelectListener(this);
        vpMyOrder = (ViewPager) view.findViewById(R.id.vpMyOrder);
    }

    /**
     * 切换Fragment
     */
    protected void openNewFragment(FragmentTransaction transaction, Fragment nextFragment) {
        // Adds the fragment over fl_my_order with slide animations and puts the transaction on the
        // back stack, so Back removes it.
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        transaction.add(R.id.fl_my_order, nextFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        boolean showLoading=false;//不显示加载对话框
        NavTask task = new NavTask(getContext(), showLoading);
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> resp) {
                if (resp != null) {
                    // The response map becomes a JSONObject, its JSON text is parsed by Gson into
                    // NavResp, and null data is ignored.
                    JSONObject jsonObject = new JSONObject(resp);
                    Gson gson = new Gson();
                    NavResp navResp = gson.fromJson(jsonObject.toString(), NavResp.class);
                    if (navResp.getData() != null) {
                        List<NavResp.DataBean.NavlistBean> navlist = navResp.getData().getNavlist();
                        // A null or empty navigation list leaves the earlier pages and titles
                        // unchanged.
                        if (navlist != null && navlist.size() != 0) {
                            // Cleared first so a repeat fetch replaces the pages instead of adding
                            // a second set.
                            fragments.clear();
                            //tab标题
                            String[] mTitles = new String[navlist.size()];
                            for (int i = 0; i < navlist.size(); i++) {
                                NavResp.DataBean.NavlistBean navlistBean = navlist.get(i);
                                //初始化tablayout和ViewPager的fragment
                                initFragment(new MyOrderListItemFragment(), navlistBean.getUrl());
                                //获得标题
                                mTitles[i] = navlistBean.getName();
                            }
                            // The adapter is notified before the tab strip is bound, so the
                            // pager's page count matches the titles array it receives.
                            adapter.notifyDataSetChanged();
                            slidingTabMyOrder.setViewPager(vpMyOrder, mTitles);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> resp) {
                if (resp != null) {
                    // The failure message under "msg" is cast to String and logged; nothing is
                    // shown to the user.
                    LogUtil.e("zq", (String) resp.get("msg"));
                }
            }
        });
        // The "myorder" key selects which navigation list the server returns.
        task.execute(new GuessNavReq("myorder"));
    }

    @Override
    public void onTabSelect(int position) {
        //联动切换ViewPager
        vpMyOrder.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * ViewPager子fragment的初始化以及设置
     */
    private void initFragment(Fragment fragment, String tabId) {
        // Every page gets the same status, and its own sub-tab id picks what it lists.
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("subtab", tabId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

}
