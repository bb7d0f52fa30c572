/*
 * Hosts the match categories as tabs in a ViewPager with a sliding tab strip. The category list
 * comes from a POST request; tabTypeData checks the response and setVpAdapter builds one child
 * fragment per category, chosen by its category_tpl. EventBus connects it to the child fragments:
 * list refreshes ask it to reload the categories, other events switch or pop the page. It
 * registers with EventBus in onCreate and unregisters in onDestroy. curDestroyTime and the
 * no-network view decide whether showing the view again loads again.
 */
package me.zalverel.module.guess.soccer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.event.MatchCurrentItemEvent;
import me.zalverel.bean.event.MatchMainEvent;
import me.zalverel.bean.event.MatchMainRefreshEvent;
import me.zalverel.bean.req.MatchCategoryParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventCategoryListResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.allCompetition.AllMatchFragment;
import me.zalverel.module.guess.soccer.rollball_series.RollBallNewEditionFragment;
import me.zalverel.module.guess.soccer.rollball_series.SeriesFragment;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.MoneyBallConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MatchMainFragment extends BaseFragment implements View.OnClickListener {


    private View view;
    private int index;
    private BaseViewPagerAdapter adapterMatch;
    private ViewPager vpMatch;
    protected ArrayList<String> mLinks = new ArrayList<>();
    private SlidingTabLayout mSlidingTab;
    private View viewNetworkNull;
    private EventCategoryListResp eventCategoryListResp;
    private ImageView loading;
    private View ll_loading;
    private long curDestroyTime = -1;
    private List<BannerInfoDB> bannerData = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no tab was requested, also when shown without arguments (MainActivity's SoccerGuessFragment).
        index = getArguments() == null ? -1 : getArguments().getInt("index", -1);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, but the pager adapter is created anew on each
        // onCreateView, using the child fragment manager so the tab fragments belong to this
        // fragment.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_match_main, container, false);
            initView();
        }
        initAdapter();

        initData(false);
        return view;
    }

    /**
     * Every tab gets its position, category id, template and the shared banner list and banner
     * data; BaseMatchFragment and MyMatchFragment read these under the same keys.
     */
    private void initFragment(List<Fragment> tabFragments, Fragment fragment, String category_id, int i, String category_tpl) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", i);
        bundle.putString("id", category_id);
        bundle.putString("category_tpl", category_tpl);
        bundle.putStringArrayList("banner", mLinks);
        bundle.putSerializable("bannerData", (Serializable) bannerData);
        fragment.setArguments(bundle);
        tabFragments.add(fragment);
    }

    /**
     * A refresh always fetches and hides the no-network view first. Otherwise a fetch happens only
     * before the first onDestroy or while the no-network view shows; in every other case the
     * loading overlay is just hidden.
     */
    private void initData(boolean isRefresh) {

        if (isRefresh) {
            viewNetworkNull.setVisibility(View.GONE);
            getCategoryList(isRefresh);
        } else {
            if (curDestroyTime == -1 || viewNetworkNull.getVisibility() == View.VISIBLE) {
                getCategoryList(isRefresh);
                ll_loading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(loading, true);
            } else {
                ll_loading.setVisibility(View.GONE);
                DialogUtil.setLoadingAnim(loading, false);
            }
        }

    }

    private void getCategoryList(final boolean refresh) {
        // This fragment is passed as the request's tag, and onDestroy cancels with the same
        // object. Success goes to tabTypeData with the original refresh flag; failure stops the
        // loading animation and shows the no-network view.
        HttpUtils.getInstance().sendJsonByPost(getContext(), R.string.load_pay, false, false, MatchMainFragment.this, MoneyBallConstant.MatchCategoryList, new MatchCategoryParams(), EventCategoryListResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                EventCategoryListResp eventCategoryListResp = (EventCategoryListResp) baseResp;
                tabTypeData(eventCategoryListResp, refresh);
            }

            @Override
            public void onFail(int statusCode, String error_msg) {
                DialogUtil.setLoadingAnim(loading, false);
                ll_loading.setVisibility(View.GONE);
                viewNetworkNull.setVisibility(View.VISIBLE);
                LogUtil.e("statusCode=" + statusCode + "  ,error_msg=" + error_msg);
            }
        });
    }

    private void initAdapter() {
        // Replacing the adapter drops any tabs built earlier until setVpAdapter fills it again.
        adapterMatch = new BaseViewPagerAdapter(getChildFragmentManager());
        vpMatch.setAdapter(adapterMatch);
    }

    private void initView() {
        ll_loading = view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        viewNetworkNull = view.findViewById(R.id.viewNetworkNull);

        view.findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText("足球竞猜");
        mSlidingTab = (SlidingTabLayout) view.findViewById(R.id.slidingTab);
        vpMatch = (ViewPager) view.findViewById(R.id.guess_matchlist_contains);
        view.findViewById(R.id.imgRefresh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes the whole activity; refresh restarts the loading animation and reloads the
        // categories.
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.imgRefresh:
                DialogUtil.setLoadingAnim(loading, true);
                initData(true);
                break;
            default:
                break;
        }
    }

    private void tabTypeData(EventCategoryListResp httpData, boolean refresh) {

        eventCategoryListResp = httpData;

        DialogUtil.setLoadingAnim(loading, false);
        ll_loading.setVisibility(View.GONE);
        viewNetworkNull.setVisibility(View.GONE);

        // Only a status of "200" builds tabs; a null response or any other status shows the
        // no-network view instead.
        if (eventCategoryListResp == null || !eventCategoryListResp.getStatus().equals("200")) {   //无数据
            viewNetworkNull.setVisibility(View.VISIBLE);
            return;
        }
        setVpAdapter(eventCategoryListResp.getData().getCategory_list());
    }

    private void setVpAdapter(List<EventCategoryListResp.DataBean.CategoryListBean> category_list) {
        // A null or empty category list leaves the pager and tabs as they were.
        if (category_list != null && category_list.size() > 0) {
            List<Fragment> tabFragments = new ArrayList<>();
            String[] titles = new String[category_list.size()];
            for (int i = 0; i < category_list.size(); i++) {
                EventCategoryListResp.DataBean.CategoryListBean categoryListBean = category_list.get(i);
                String total = categoryListBean.getEvent_total();
                String con_name = categoryListBean.getCategory_name();
                // Each tab title is the name followed by the count in brackets, for example "Hot"
                // with total "12" gives "Hot(12)".
                titles[i] = con_name + "(" + total + ")";

                // "Pre", "Inplay" and "Comb" select their own list fragments; any other template,
                // null included, gets a MyMatchFragment.
                if ("Pre".equals(categoryListBean.getCategory_tpl())) {
                    initFragment(tabFragments, new AllMatchFragment(), categoryListBean.getCategory_id(), i, categoryListBean.getCategory_tpl());
                } else if ("Inplay".equals(categoryListBean.getCategory_tpl())) {
                    initFragment(tabFragments, new RollBallNewEditionFragment(), categoryListBean.getCategory_id(), i, categoryListBean.getCategory_tpl());
                } else if ("Comb".equals(categoryListBean.getCategory_tpl())) {
                    initFragment(tabFragments, new SeriesFragment(), categoryListBean.getCategory_id(), i, categoryListBean.getCategory_tpl());
                } else {
                    initFragment(tabFragments, new MyMatchFragment(), categoryListBean.getCategory_id(), i, categoryListBean.getCategory_tpl());
                }

            }
            adapterMatch.setFragments(tabFragments, null);
            adapterMatch.notifyDataSetChanged();

            // The tab requested in the arguments is selected once and then cleared, so later
            // rebuilds keep the user's own position.
            if (index != -1) {
                vpMatch.setCurrentItem(index);
                index = -1;
            }

            // The strip is bound after the adapter has its fragments so the titles match the
            // pages.
            mSlidingTab.setViewPager(vpMatch, titles);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        curDestroyTime = System.currentTimeMillis();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        myOkHttp.cancel(this);
    }

    @Subscribe
    public void refreshEvent(MatchMainRefreshEvent refresh) {
        // BaseMatchFragment posts this with true after its own refresh, so the tab counts reload
        // together with the list.
        initData(refresh.isRefresh());
    }

    @Subscribe
    public void currentItemEvecnt(MatchCurrentItemEvent itemEvent) {
        vpMatch.setCurrentItem(itemEvent.getIndex());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void popBackStackEvent(MatchMainEvent matchMainEvent) {
        // Leaves this page and passes the event's index on as a CurrentFragmentEvent for whoever
        // handles the screen switch.
        getFragmentManager().popBackStack();

        EventBus.getDefault().post(new CurrentFragmentEvent(matchMainEvent.getIndex()));
    }
}
