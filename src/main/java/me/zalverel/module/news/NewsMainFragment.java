/*
 * Hosts a pager of news pages whose tabs come from a navigation list fetched by NavTask.
 * onCreateView inflates the layout once and keeps it in a field, then binds a new adapter to the
 * same fragment and title lists and calls initData. initData fetches the list, parses it into
 * homeNavBean and lets initNav turn each type-0 entry into a page carrying its category id.
 * EventBus events and clicks select pages or open other screens, and the category screen's result
 * either jumps to a tab or rebuilds every page from the stored homeNavBean.
 */
package me.zalverel.module.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.obsalor.JEventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.HomeNavBean;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.bean.event.RefreshEvent;
import me.zalverel.bean.news.NewsNavBeanDB;
import me.zalverel.bean.req.GuessNavReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.async.NavTask;
import me.zalverel.module.news.expert.NewsExpertFragment;
import me.zalverel.module.news.info.NewsInfoFragment;
import me.zalverel.module.news.live.LiveListFragment;
import me.zalverel.module.news.live.VodListFragment;
import me.zalverel.module.news.live.listener.NavigationInterceptListener;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.views.DoNotSlipViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class NewsMainFragment extends BaseFragment implements View.OnClickListener, NavigationInterceptListener {

    /**
     * Static, so one list is shared by every instance of this class and outlives any single
     * fragment.
     */
    public static List<NewsNavBeanDB> tabsDataBeans = new ArrayList<>();
    private BaseViewPagerAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private ImageView loading;
    private DoNotSlipViewPager newsVp;
    private SlidingTabLayout titleNewsTab;
    private View view;
    private HomeNavBean homeNavBean;
    private View ll_loading, viewNetworkNull;
    private String tag = "NewsMainFragment";
    /**
     * Stays -1 until onDestroy records a timestamp; initData only checks whether it is still -1,
     * to decide whether to skip the network reload.
     */
    private long curDestroyTime = -1;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int Category_Deal_REQ = 1;

    public static NewsMainFragment newInstance() {
        NewsMainFragment newsMainFragment = new NewsMainFragment();
        return newsMainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here as well because onDestroyView unregisters, and a fragment on the back
        // stack can get a new view without onCreate running again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The inflated view is kept across view recreation, so the lookups and listeners in
        // initView run only for the first inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_news_main, container, false);
            initView();
        }
        // A fresh adapter is bound on every call, reusing the fragments and tabs lists already
        // built; initData then decides whether to fetch again.
        initAdapter();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Top padding equals the status bar height reported by StatusBarUtil, and it is reapplied
        // on each resume before the light status bar style is set.
        view.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        StatusBarUtil.setStatusBarView(getActivity(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        ll_loading = view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        viewNetworkNull = view.findViewById(R.id.viewNetworkNull);
        newsVp = (DoNotSlipViewPager) view.findViewById(R.id.newslist_contains);
        titleNewsTab = (SlidingTabLayout) view.findViewById(R.id.title_news_tab);
        view.findViewById(R.id.imgRefresh).setOnClickListener(this);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.tv_Pay).setOnClickListener(this);
        view.findViewById(R.id.viewTabExpand).setOnClickListener(this);
        view.findViewById(R.id.tv_expert).setOnClickListener(this);
        view.findViewById(R.id.tv_Pay).setOnClickListener(this);
        newsVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> tab_map = new HashMap<String, String>();
                // Sends the id of the nav entry at the selected position as a home_tab count
                // event.
                tab_map.put("home_tab_id", homeNavBean.getData().getNavlist().get(position).getId());
                JEventUtils.onCountEvent(getContext(), "home_tab", tab_map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new BaseViewPagerAdapter(getChildFragmentManager());
        newsVp.setAdapter(adapter);
        adapter.setFragments(fragments, tabs);
    }

    /**
     * 初始化导航头
     */
    private void initNav() {
        // Only entries with type 0 become tabs. The tab strip takes its titles from tabs.
        if (homeNavBean.isStatus()) {
            // Both lists are rebuilt from scratch, so repeated calls never append duplicate pages;
            // homeNavBean must already hold data and a navlist, which initData checks.
            fragments.clear();
            tabs.clear();
            // The loop reads the same list that was passed to CategoryDealActivity.sortNavList, so
            // tab order follows whatever that call leaves in it.
            CategoryDealActivity.sortNavList(getContext(), homeNavBean.getData().getNavlist());
            String[] tabNames = new String[homeNavBean.getData().getNavlist().size()];
            for (int i = 0; i < homeNavBean.getData().getNavlist().size(); i++) {
                if (homeNavBean.getData().getNavlist().get(i).getType() == 0) {
                    tabNames[i] = homeNavBean.getData().getNavlist().get(i).getName();
                    tabs.add(homeNavBean.getData().getNavlist().get(i).getName());
                    String urlStr = homeNavBean.getData().getNavlist().get(i).getUrl();
                    // Example: a url of "index_live?id=7" gives cateId 7 and the base
                    // "index_live", so a LiveListFragment is built; with no id parameter cateId
                    // becomes 0. A non-numeric id makes Integer.parseInt throw
                    // NumberFormatException.
                    Map<String, String> map = URLRequest(urlStr);
                    String cateId = map.get("id") == null ? "" : map.get("id");
                    if (cateId == null || "".equals(cateId))
                        cateId = "0";
                    String url = truncateUrl(urlStr);
                    // index_expert, index_live and index_video each map to their own page type;
                    // index_top, index_info and any other base all get a NewsInfoFragment.
                    if ("index_expert".equals(url)) {
                        NewsExpertFragment newsExpertFragment = new NewsExpertFragment();
                        initFragment(newsExpertFragment, Integer.parseInt(cateId));
                    } else if ("index_live".equals(url)) {
                        LiveListFragment liveListFragment = new LiveListFragment();
                        initFragment(liveListFragment, Integer.parseInt(cateId));
                    } else if ("index_video".equals(url)) {
                        VodListFragment vodListFragment = VodListFragment.getInstance();
                        // The video page gets this fragment as its listener so it can call
                        // disallowIntercept while it handles a touch.
                        vodListFragment.setNavigationInterceptListener(this);
                        initFragment(vodListFragment, Integer.parseInt(cateId));
                    } else if ("index_top".equals(url)) {
                        NewsInfoFragment newsInfoFragment = new NewsInfoFragment();
                        initFragment(newsInfoFragment, Integer.parseInt(cateId));
                    } else if ("index_info".equals(url)) {
                        NewsInfoFragment newsInfoFragment = new NewsInfoFragment();
                        initFragment(newsInfoFragment, Integer.parseInt(cateId));
                    } else {
                        NewsInfoFragment newsInfoFragment = new NewsInfoFragment();
                        initFragment(newsInfoFragment, Integer.parseInt(cateId));
                    }
                    // The loading overlay is hidden once any type-0 entry has produced a page; if
                    // none has, it keeps its current visibility.
                    ll_loading.setVisibility(View.GONE);
                }
            }
            // Titles are bound to the pager only after all pages are added, so tabs and fragments
            // have the same length and order.
            adapter.setFragments(fragments, tabs);
            titleNewsTab.setViewPager(newsVp, tabs.toArray(new String[tabs.size()]));
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A set curDestroyTime with the no-network view hidden means an earlier load succeeded, so
        // the pages are reused and only the loading overlay is cleared; after a failure that view
        // is visible and the request is sent again.
        if (curDestroyTime != -1 && viewNetworkNull.getVisibility() != View.VISIBLE) {
            DialogUtil.setLoadingAnim(loading, false);
            ll_loading.setVisibility(View.GONE);
            return;
        }
        viewNetworkNull.setVisibility(View.GONE);
        ll_loading.setVisibility(View.VISIBLE);
        DialogUtil.setLoadingAnim(loading, true);
        NavTask navTask = new NavTask(getContext(), false);
        navTask.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                DialogUtil.setLoadingAnim(loading, false);
                if (result != null) {
                    // The result map is turned into a JSON string and parsed by Gson into
                    // HomeNavBean, whose fields are filled from the matching keys.
                    homeNavBean = new Gson().fromJson(new JSONObject(result).toString(), HomeNavBean.class);
                    viewNetworkNull.setVisibility(View.GONE);
                    // initNav dereferences data and navlist, so a response missing either one
                    // returns here without building any tabs.
                    if (homeNavBean == null || homeNavBean.getData() == null || homeNavBean.getData().getNavlist() == null) {
                        return;
                    }
                    initNav();
                }
            }

            @Override
            public void onFailure(HashMap<String, Object> result) {
                if (result != null) {
                    LogUtil.e("index", (String) result.get("msg"));
                }
                DialogUtil.setLoadingAnim(loading, false);
                ll_loading.setVisibility(View.GONE);
                // Making this view visible also makes the next initData call fetch again instead
                // of returning early.
                viewNetworkNull.setVisibility(View.VISIBLE);
            }
        });
        navTask.execute(new GuessNavReq("index"));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        curDestroyTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void jumpPage(NewsFragmentEvent event) {
        // Ignored until the view and adapter exist, and for an index of -1 or one at or past the
        // page count.
        if (newsVp == null || adapter == null || event.getIndex() == -1 || event.getIndex() >= adapter.getCount())
            return;
        newsVp.setCurrentItem(event.getIndex());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                EventBus.getDefault().post(new RefreshEvent());
                break;
            case R.id.imgRefresh:   //重载数据
                initData();
                break;
            case R.id.ll_search:    //搜索
                // Search is handed to the subscriber of MessageFragmentEvent with code 9.
                EventBus.getDefault().post(new MessageFragmentEvent(9));
                break;
            case R.id.tv_Pay: {
                PageUtil.openFragment(NewsMainFragment.this, 0,
                        new MessageFragmentEvent(18), true);
            }
            break;
            case R.id.tv_expert:    //专家
                // Selects the first page, which is whichever entry came first after sorting.
                newsVp.setCurrentItem(0);
                break;
            case R.id.viewTabExpand:
                openCategoryDealAct();
                break;
        }
    }

    /**
     * 标签管理
     */
    public void openCategoryDealAct() {
        // Started for a result so that onActivityResult can act on what the category screen
        // returns.
        startActivityForResult(new Intent(HciApplication.getContext(), CategoryDealActivity.class), Category_Deal_REQ);
    }

    /**
     * Each page reads its category from the cateId argument; pages are appended in the same order
     * as their titles in tabs.
     */
    private void initFragment(Fragment fragment, int cateId) {
        Bundle bundle = new Bundle();
        bundle.putInt("cateId", cateId);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    /**
     * 重新加载分类
     */
    private void refreshCategory() {
        // 旧页面移出 FragmentManager：适配器的 id 是位置，留着的话每个位置会放回旧页面
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        // Commits synchronously so the removals finish before initNav creates new pages for the
        // same positions.
        transaction.commitNowAllowingStateLoss();
        fragments.clear();
        tabs.clear();
        initNav();
        // If homeNavBean's status is false, initNav builds nothing, so this call hands the adapter
        // the emptied lists and the pager shows no pages.
        adapter.setFragments(fragments, tabs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK from the category screen leaves the pages as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Category_Deal_REQ) {
                if (data != null && data.hasExtra("clickPos")) {    //跳转当前指定的页面
                    newsVp.setCurrentItem(data.getIntExtra("clickPos", 0));
                } else {    //重新加载标签数据
                    refreshCategory();
                }
            }
        }
    }


    /**
     * Parses the query part of a url into a map. Example: "index_info?id=12&top" gives {id=12,
     * top=""}, "a=b=c" stores a=b, and a url with no '?' yields an empty map. A repeated key keeps
     * its last value.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        url = truncateUrlPage(url);
        if (url == null) {
            return mapRequest;
        }
        String[] arrSplit = null;
        arrSplit = url.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                // Empty pieces, such as the one between "&&", are skipped, so no empty key is
                // stored.
                if (!"".equals(arrSplitEqual[0])) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }


    /**
     * Returns the text between the first and second '?' of the trimmed url, so "x?id=1" gives
     * "id=1"; it returns null when there is no '?' or the url is one character long. The url must
     * be non-null, since trim is called on it.
     */
    private static String truncateUrlPage(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;
        strURL = strURL.trim();
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    /**
     * Returns the part of the trimmed url before the first '?', so "index_video?id=2" gives
     * "index_video"; a url with no query part is returned whole, trimmed.
     */
    private static String truncateUrl(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;
        strURL = strURL.trim();
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[0];
                }
            }
        }
        if (strAllParam != null) {
            return strAllParam;
        } else {
            return strURL;
        }
    }

    @Override
    public void disallowIntercept() {
        // Asks the tab strip and its parents not to intercept the current touch gesture, so a
        // child page such as the video list keeps the events.
        titleNewsTab.requestDisallowInterceptTouchEvent(true);
    }
}
