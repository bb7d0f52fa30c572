/*
 * Builds a home news screen whose tabs come from a remote navigation list: initData starts a
 * NavTask, navTaskListener parses the result into homeNavBean, and initNav turns each type-0 entry
 * into a tab and child fragment. The URL helpers at the bottom split each entry's url into a path,
 * which picks the fragment type, and an id parameter, which becomes that fragment's "cateId"
 * argument. The fragments and tabs lists are shared with the ViewPager adapter and are refilled in
 * place. EventBus events, button clicks and the category activity's result then move the pager or
 * rebuild the tabs.
 */
package me.zalverel.module.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.obsalor.JEventUtils;

import java.util.ArrayList;
import java.util.Arrays;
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
import me.zalverel.module.news.CategoryDealActivity;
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

public class MiNewsMainFragment extends BaseFragment implements View.OnClickListener, NavigationInterceptListener {
    /**
     * logcat固定TAG
     */
    private String tag;

    private View ll_loading;
    private ImageView loading;
    private View viewNetworkNull;

    /**
     * 标题导航条
     */
    private SlidingTabLayout titleNewsTab;
    /**
     * Parsed navigation response; set by navTaskListener and read by initNav and the page-change
     * listener.
     */
    private HomeNavBean homeNavBean;
    public static List<NewsNavBeanDB> tabsDataBeans = new ArrayList<>();

    /** 资讯列表滑动的ViewPager */
    private DoNotSlipViewPager newsVp;
    private BaseViewPagerAdapter adapter;
    /**
     * Both lists are handed to the adapter, and initNav clears and refills these same instances
     * rather than replacing them.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();

    /**
     * Kept across onCreateView calls so the inflated layout and its listeners are reused.
     */
    private View view;

    /**
     * 销毁时间，-1表示尚未销毁过
     */
    private long curDestroyTime;

    /**
     * Category_Deal_REQ is final, so it is assigned here; its value 1 is the request code matched
     * in onActivityResult.
     */
    public MiNewsMainFragment() {
        tag = "NewsMainFragment";
        curDestroyTime = -1;
        Category_Deal_REQ = 1;
    }

    public static MiNewsMainFragment newInstance() {
        MiNewsMainFragment fragment = new MiNewsMainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration also happens in onCreateView because onDestroyView unregisters, and a
        // recreated view must subscribe again; the isRegistered check avoids a double
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs only on the first inflation; later calls reuse the cached view, but the
        // adapter and data steps below still run each time.
        if (view == null) {
        view = inflater.inflate(R.layout.fragment_news_main, container, false);
            initView();
        }
        initAdapter();
        initData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Top padding equal to the status bar height keeps the content below the bar, and the
        // light-status-bar flag asks for dark status icons.
        view.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        StatusBarUtil.setStatusBarView(getActivity(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {

        ll_loading = view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        viewNetworkNull=view.findViewById(R.id.viewNetworkNull);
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
                Map<String, String> map = new HashMap<>();
                // Reports the id of the navlist entry at the selected pager position; this reads
                // homeNavBean, so it depends on initNav having run first.
                map.put("home_tab_id", homeNavBean.getData().getNavlist().get(position).getId());
                JEventUtils.onCountEvent(getContext(), "home_tab", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
    private void initAdapter(){

        // A fresh adapter bound to the child fragment manager is created each time the view is
        // created, and it receives the current lists.
        adapter = new BaseViewPagerAdapter(getChildFragmentManager());
        newsVp.setAdapter(adapter);
        adapter.setFragments(fragments, tabs);

    }
    /**
     * 根据频道数据创建tab列表
     */
    private void initNav() {

        if (homeNavBean.isStatus()) {
            fragments.clear();
            tabs.clear();
            // Sized for the whole navlist because the number of fragments is not known yet; only
            // slots 0..fragments.size()-1 get filled.
            String[] titles = new String[homeNavBean.getData().getNavlist().size()];//tab标题
            //遍历查找类型是0的item，添加tab和对应的Fragment
            for (int i = 0; i < homeNavBean.getData().getNavlist().size(); i++) {
                if (homeNavBean.getData().getNavlist().get(i).getType() == 0) {
                    tabs.add(homeNavBean.getData().getNavlist().get(i).getName());

                    String  url=homeNavBean.getData().getNavlist().get(i).getUrl();
                    // Example: url "index_live?id=3" gives page "3", which later becomes cateId 3;
                    // a missing or empty id falls back to "0", and a non-numeric id makes
                    // Integer.parseInt throw.
                    String page=(String) URLRequest(url).get("id");

                    if (page==null||"".equals(page)){
                        page="0";
                    }

                    // The path before "?" picks the fragment; "index_live?id=3" gives
                    // "index_live". Only index_live and index_video add fragments.
                    String temp=truncateUrl(url);
                    switch (temp) {
                        case "index_expert":
                            break;
                        case "index_live":
                            LiveListFragment liveListFragment = new LiveListFragment();
                            initFragment(liveListFragment,Integer.parseInt(page));
                            // The new fragment was just appended, so its title goes in the
                            // matching slot.
                            titles[fragments.size() - 1] = homeNavBean.getData().getNavlist().get(i).getName();
                            break;
                        case "index_video":
                            VodListFragment vodListFragment=VodListFragment.getInstance();
                            vodListFragment.setNavigationInterceptListener(this);
                            initFragment(vodListFragment,Integer.parseInt(page));
                            titles[fragments.size() - 1] = homeNavBean.getData().getNavlist().get(i).getName();
                            break;
                        case "index_top":
                            break;
                        case "index_info":
                            break;
                    }

                    // Hidden once a type-0 entry is found; if the list has none, the loading view
                    // stays as it was.
                    ll_loading.setVisibility(View.GONE);

                }
            }

            adapter.setFragments(fragments, tabs);
            // Example: a navlist of 5 entries producing 2 fragments gives titles cut to length 2
            // for the tab strip.
            if (!fragments.isEmpty()) {
                titleNewsTab.setViewPager(newsVp, Arrays.copyOf(titles, fragments.size()));
            }

        }
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        // After onDestroy has set curDestroyTime, a reused instance with no network-error view
        // skips the reload and only hides the loading state; otherwise the navigation is fetched
        // again.
        if (curDestroyTime != -1 && viewNetworkNull.getVisibility() != View.VISIBLE) {
            DialogUtil.setLoadingAnim(loading, false);
            ll_loading.setVisibility(View.GONE);
        } else {
            viewNetworkNull.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            DialogUtil.setLoadingAnim(loading, true);


            // The request body names the "index" navigation; the result arrives in
            // navTaskListener.
            NavTask navTask=new NavTask(getContext(),false);
            navTask.setListener(navTaskListener);
            GuessNavReq guessNavReq=new GuessNavReq("index");
            navTask.execute(guessNavReq);


        }
    }



    /*获取频道结果回调*/
    private AsyncTaskListener navTaskListener=new AsyncTaskListener() {
        @Override
        public void onSuccess(HashMap<String, Object> ResultMap) {
            DialogUtil.setLoadingAnim(loading, false);
            if (ResultMap != null){
                // The result map is turned into a JSON string with JSONObject and then parsed by
                // Gson into the bean.
                homeNavBean=new Gson().fromJson(new JSONObject(ResultMap).toString(),HomeNavBean.class);

                viewNetworkNull.setVisibility(View.GONE);

                    // Stops before initNav when data or navlist is missing; the network-error view
                    // has already been hidden, and for a null map only the animation is stopped.
                    if (homeNavBean==null||homeNavBean.getData()==null||homeNavBean.getData().getNavlist()==null)//校验数据防止崩溃
                        return;
                    initNav();
            }
        }

        @Override
        public void onFailure(HashMap<String, Object> ResultMap) {
            // The "msg" entry is logged when present; the visible network-error view afterwards
            // makes the next initData call fetch again.
            if (ResultMap!=null){
                LogUtil.e("index",(String)ResultMap.get("msg"));
            }
            DialogUtil.setLoadingAnim(loading, false);
            ll_loading.setVisibility(View.GONE);
            viewNetworkNull.setVisibility(View.VISIBLE);

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks that this instance has been destroyed; initData reads this to decide whether to
        // skip the fetch.
        curDestroyTime = System.currentTimeMillis();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onCreate and onCreateView so no events reach a fragment
        // without a view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void jumpPage(NewsFragmentEvent event) {

        if (newsVp == null || adapter == null ) {

            return;
        }
        // An index of -1 or one past the last adapter page is ignored, so only existing pages are
        // selected.
        if(event.getIndex()==-1||event.getIndex()>=adapter.getCount())
            return;

        newsVp.setCurrentItem(event.getIndex());
    }

    @Override
    public void onClick(View view) {

        // Refresh re-runs initData, search posts a MessageFragmentEvent with code 9, and the
        // expert button jumps to the first page.
        switch (view.getId()) {
            case R.id.btn_refresh:
                EventBus.getDefault().post(new RefreshEvent());
                break;
            case R.id.viewTabExpand:
                openCategoryDealAct();
                break;
            case R.id.imgRefresh:
                initData();
                break;

            case R.id.ll_search:
                EventBus.getDefault().post(new MessageFragmentEvent(9));//item search
                break;
            case R.id.tv_Pay:
                PageUtil.openFragment(this, 0, new MessageFragmentEvent(18), true);
                break;
           case R.id.tv_expert:
                newsVp.setCurrentItem(0);
                break;
        }
    }


    /**
     * 标签展开/收起页面
     */

    private final int Category_Deal_REQ;

    public void openCategoryDealAct() {
        Intent intent = new Intent(HciApplication.getContext(), CategoryDealActivity.class);
        // The result comes back in onActivityResult with this request code.
        startActivityForResult(intent, Category_Deal_REQ);
    }

    /**
     * Stores the category id in the arguments as "cateId" and appends the fragment, so its index
     * equals its pager position.
     */
    private void initFragment(Fragment fragment, int location) {
        //传递分类id
        Bundle bundle = new Bundle();
        bundle.putInt("cateId", location);
        fragment.setArguments(bundle);
        fragments.add(fragment);

    }

    /**
     * 刷新分类栏数据
     */
    private void refreshCategory() {

        // Rebuilds tabs from the homeNavBean already held, with no new network request.
        initNav();
        adapter.setFragments(fragments, tabs);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Category_Deal_REQ) {
                // A "clickPos" extra selects that page; a result without it rebuilds the tabs
                // instead.
                if (data != null && data.hasExtra("clickPos")) {

                    int pos = data.getIntExtra("clickPos", 0);
                    newsVp.setCurrentItem(pos);


                } else {
                    refreshCategory();
                }
            }
        }
    }


        /**

         * 去掉url中的路径，留下请求参数部分

         * @param strURL url地址

         * @return url请求参数部分

         */

        private static String truncateUrlPage(String strURL) {

            String strAllParam=null;

            String[] arrSplit=null;



            // Trimming first means a URL of only spaces and "?" is handled like a short string
            // below.
            strURL=strURL.trim();



            arrSplit=strURL.split("[?]");

            // Examples: "a?b=1" gives "b=1"; "abc" has no "?" and gives null; a one-character URL
            // such as "?" gives null; "a?b?c" gives only "b".
            if(strURL.length()>1){

                if(arrSplit.length>1){

                    if(arrSplit[1]!=null){

                        strAllParam=arrSplit[1];

                    }

                }

            }else{

                strAllParam=null;

            }



            return strAllParam;

        }

    /**
     * 去掉url中的请求参数，留下路径部分；没有请求参数时返回原url
     */
    private static String truncateUrl(String strURL){

        // When there is no "?", the original string is returned, untrimmed.
        String strURL1=strURL;

        String[] arrSplit=null;



        strURL=strURL.trim();



        // Example: " index_live?id=2" trims to "index_live?id=2" and returns "index_live";
        // "index_video" returns itself.
        arrSplit=strURL.split("[?]");

        if(strURL.length()>1){

            if(arrSplit.length>1){

                if(arrSplit[1]!=null){

                    strURL1=arrSplit[0];

                }

            }

        }

        return strURL1;

    }

    /* 如果类型是0 截取url中的page/id推测 ，之后用于创建相应的Fragment*/


    public static Map<String,String> URLRequest(String URL)

    {

        // Always returns a map, empty when the URL has no query part, so callers can call get
        // without a null check on the map.
        Map<String,String> mapRequest = new HashMap<String,String>();



        String[] arrSplit=null;



        String strUrlParam=truncateUrlPage(URL);

        if(strUrlParam==null)

        {

            return mapRequest;

        }

        //每个键值为一组

        arrSplit=strUrlParam.split("[&]");

        // Each "&" piece is split on "="; "id=3" stores id to 3, "a=b=c" stores a to b, and "flag"
        // or "k=" (trailing empty strings are dropped by split) store the key with an empty value.
        for(String strSplit:arrSplit)

        {

            String[] arrSplitEqual=null;

            arrSplitEqual= strSplit.split("[=]");



            //解析出键值

            if(arrSplitEqual.length>1)

            {

                //正确解析

                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);



            }

            else

            {

                if(arrSplitEqual[0]!="")

                {

                    //只有参数没有值，值记为空

                    mapRequest.put(arrSplitEqual[0], "");

                }

            }

        }



        return mapRequest;

    }



    @Override
    public void disallowIntercept() {
        // Called by VodListFragment through the listener set in initNav; it asks the tab strip's
        // parents to stop intercepting touch events.
        titleNewsTab.requestDisallowInterceptTouchEvent(true);
    }

}
