/*
 * Runs the store screen: an ad banner, a tab strip and a pager of product-list fragments whose
 * tabs come from a server navigation call, plus pull-to-refresh and load-more. The view is
 * inflated once and reused, and at that time two background tasks fetch the banner ads and the
 * navigation entries. Their results fill the banner and build one StoreListFragment per entry.
 * Refresh gestures are posted on EventBus with the selected page index, and StoreListDataEvent
 * codes below zero come back to stop the indicators. Banner clicks open a web link, a product
 * detail or a match detail.
 */
package me.zalverel.module.store;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.obsalor.JEventUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.BannerApi;
import me.zalverel.api.Goods;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.StoreListDataEvent;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.StoreNavResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.module.store.list.StoreListFragment;
import me.zalverel.utils.AppBarStateChangeListener;
import me.zalverel.utils.GlideImageLoader;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.views.CustomViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店 Fragment
 */

public class StoreMainFragment extends BaseFragment implements OnBannerListener{

    private View view;
    private Banner banner;
    private SlidingTabLayout tabStore;
    private CustomViewPager vpStore;
    /**
     * This list and tabs are parallel: entry i of tabs is the title of fragment i, and
     * initFragment always appends to both together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private BaseViewPagerAdapter pagerAdapter;
    private MaterialRefreshLayout refreshStore;
    /**
     * This is the pager position last selected, starting at 0, and it is sent with every refresh
     * or load-more event.
     */
    private int index = 0;
    private View statusBar;
    /**
     * Entry i of bannerData is the source of images[i] and imageTitle[i], so a banner click
     * position can index straight into this list.
     */
    private List<BannerInfoDB> bannerData = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private List<String> imageTitle = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so the lookups, listeners and network loads run only on the
        // first call; later calls reuse the same widgets.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_store, container, false);
            init();
            initData();
        }
        // This runs on every call, not only the first, so the reused pager gets a new adapter on
        // the current child fragment manager, filled from the existing fragment and tab lists.
        initAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBarView(getActivity(), 256);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 设置ViewPager的适配器
     */
    private void initAdapter(){
        // If the navigation task has not finished yet, the lists are still empty; StoreNavAsync
        // calls setFragments again once it has built them.
        pagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager());
        vpStore.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments,tabs);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // The task holds the fragment weakly, so a fragment that is gone when the result arrives
        // is skipped and not touched.
        StoreNavAsync async = new StoreNavAsync(getContext(),this);
        UserReq req = new UserReq();
        async.execute(req);
    }

    private void init(){
        statusBar = view.findViewById(R.id.statusBar);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.store);
        // 获取刷新加载的布局
        refreshStore = (MaterialRefreshLayout) view.findViewById(R.id.refreshStore);
        // banner
        banner = (Banner) view.findViewById(R.id.banner);
        // tab
        tabStore = (SlidingTabLayout) view.findViewById(R.id.tabStore);
        // viewPager
        vpStore = (CustomViewPager) view.findViewById(R.id.vpStore);
        // AppBarLayout
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        // 设置监听
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Only one gesture is enabled at a time: pull-to-refresh when the app bar is fully
                // expanded and load-more when it is fully collapsed, so the two can never overlap.
                if (state == State.EXPANDED) {
                    //展开状态
                    refreshStore.setRefreshable(true);
                    refreshStore.setLoadMore(false);
                }else if (state == State.COLLAPSED){
                    //折叠状态
                    refreshStore.setRefreshable(false);
                    refreshStore.setLoadMore(true);
                    // When collapsed, a white strip 15 pixels high is shown at the top; the
                    // in-between state hides it again.
                    statusBar.setVisibility(View.VISIBLE);
                    statusBar.getLayoutParams().height = 15;
                    statusBar.setBackgroundResource(R.color.white);
                }else {
                    //中间状态
                    refreshStore.setRefreshable(false);
                    refreshStore.setLoadMore(false);
                    statusBar.setVisibility(View.GONE);
                }
            }
        });
        // 添加页面改变监听
        vpStore.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 当前选中的页面
                index = position;
                Map<String,String> map = new HashMap<>();
                map.put("store_index",position+"");
                // This reports a "store_tab" count event whose value is the position as a string,
                // for example "2" for the third tab.
                JEventUtils.onCountEvent(getContext(),"store_tab",map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 设置刷新监听
        refreshStore.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // 发送下拉刷新的消息
                EventBus.getDefault().post(new StoreListDataEvent(index,true));
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // 发送加载更多的消息
                EventBus.getDefault().post(new StoreListDataEvent(index,false));
                // Load-more is turned off right after posting, so one gesture sends only one
                // request until the app bar collapses again.
                refreshStore.setLoadMore(false);
            }
        });
        // 初始化顶部广告
        initBanner();
    }

    /**
     * 设置Banner广告
     */
    private void initBanner(){
        // The ads are fetched on a background thread while the banner is set up below;
        // refreshBanner fills in the images once they arrive.
        new StoreBannerTask().execute(new BannerReq(8));
        banner.setOnBannerListener(this);
        //设置banner样式
        banner.setBannerStyle(5);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        banner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * 更新Banner
     */
    public void refreshBanner(List<BannerInfoDB> data){
        // A null or empty result leaves the current banner and bannerData untouched, so an ad load
        // that fails does not blank the banner.
        if(data != null && data.size() > 0){
            this.bannerData = data;
            images.clear();
            imageTitle.clear();
            // Images and titles are rebuilt in the same order as data, which keeps the click
            // positions in line with bannerData.
            for(int i=0;i<data.size();i++){
                images.add(data.get(i).getAdCode());
                imageTitle.add(data.get(i).getAdName());
            }
            banner.setImages(images);
            banner.setBannerTitles(imageTitle);
            banner.start();
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // This guard covers clicks before any ads have loaded; getAdLink and getAdHref must be
        // non-null, because contains is called on them.
        if (bannerData.size() == 0)return;
        // 广告信息
        BannerInfoDB bannerInfo = bannerData.get(position);
        // 广告跳转地址
        String url = bannerInfo.getAdLink();
        // href
        String href = bannerInfo.getAdHref();
        // 判断跳转地址是http地址链接
        if (url.contains("http")) {
            // A link with "http" in it is sent as a JSON string carrying location, title and style
            // under code 77.
            if(url.equals("")|| url.equals("#"))return;
            JSONObject obj = new JSONObject();
            try {
                obj.put("location",url);
                obj.put("title",bannerInfo.getAdTitle());
                obj.put("style","default");
                EventBus.getDefault().post(new MessageFragmentEvent(77,obj.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // 判断href包含moneyball
        if(href.contains("moneyball")){
            // store
            if (href.contains("store")){
                // For a store href, "list" posts CurrentFragmentEvent(3). "details" with "=" opens
                // the product page.
                if (href.contains("list")){
                    // 当前页面跳转
                    EventBus.getDefault().post(new CurrentFragmentEvent(3));
                } else if (href.contains("details") && href.contains("=")) {
                    // 商品ID
                    String goodsId = href.substring(href.indexOf("=") + 1);
                    Integer id;
                    try {
                        id = Integer.valueOf(goodsId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    // 商品详情
                    Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                    intent.putExtra("goodsId",id);
                    // The goods id travels as an Integer extra, and goodsType is always -1 for
                    // launches from the banner.
                    intent.putExtra("goodsType",-1);
                    startActivity(intent);
                }
            }else if (href.contains("guess") && href.contains("details") && href.contains("=")){
                // 参赛ID
                String competitionId = href.substring(href.indexOf("=") + 1);
                // 执行跳转
                showMatchDetails(competitionId);
            }
        }
    }

    /**
     * 显示比赛详情
     */
    private void showMatchDetails(String competitionId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("competitionId",competitionId);
            // The JSONObject itself is posted under code 7, whereas the web-link case posts the
            // string form under code 77.
            EventBus.getDefault().post(new MessageFragmentEvent(7,obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Fragment
     * @param fragment:Fragment
     * @param title:标题
     * @param id:ID
     * @param index:下标
     */
    private void initFragment(Fragment fragment,String title,int id,int index){
        // 动态传参
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        tabs.add(title);
    }

    /**
     * The class is static and holds a WeakReference, so the background task keeps no strong link
     * to the fragment while the request runs.
     */
    public static class StoreNavAsync extends BaseAsyncTask<UserReq> {

        private WeakReference<StoreMainFragment> weakReference;

        public StoreNavAsync(Context context, StoreMainFragment fragment) {
            super(context, R.string.load_pay, true, true);
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... param) {
            // There is a fixed 100 ms pause before the nav request is made on the worker thread.
            try {Thread.sleep(100);} catch (InterruptedException e) {e.printStackTrace();}
            Goods instance = Goods.getInstance();
            return instance.nav(param[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            StoreMainFragment fragment = weakReference.get();
            if (fragment == null)return;
            // The tab strip turns white even when the request returned nothing.
            fragment.tabStore.setBackgroundResource(R.color.white);
            if (hashMap != null){
                Gson gson = new Gson();
                // The raw map is turned into a JSONObject, then into a JSON string, and Gson
                // parses that string into StoreNavResp.
                String json = new JSONObject(hashMap).toString();
                StoreNavResp storeNavResp = gson.fromJson(json, StoreNavResp.class);
                List<StoreNavResp.DataBean> dataBeen = storeNavResp.getData();
                // With no entries, no tabs or pages are built and the pager stays empty.
                if (dataBeen == null || dataBeen.size() == 0)return;
                String[] tabsTemp = new String[dataBeen.size()];
                for (int i=0;i<dataBeen.size();i++){
                    // Each entry i becomes a StoreListFragment with the entry's id and the index
                    // i, for example entry 0 with id 5 gets id=5 and index=0.
                    fragment.initFragment(new StoreListFragment(),dataBeen.get(i).getName(),dataBeen.get(i).getId(),i);
                    tabsTemp[i] = dataBeen.get(i).getName();
                }
                fragment.pagerAdapter.setFragments(fragment.fragments,fragment.tabs);
                // The titles array is built from the same entries as tabs, so the strip labels
                // line up with the pages.
                fragment.tabStore.setViewPager(fragment.vpStore,tabsTemp);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the onCreate registration, so no events reach a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 商品列表实体
     * @param listEvent:商品列表实体
     */
    @Subscribe
    public void storeListEvent(StoreListDataEvent listEvent){
        // Only the negative codes do anything. -5 stops both indicators, -1 stops refresh, and -2
        // and -3 stop load-more; -1, -2 and -3 also turn load-more off. The page indexes this
        // fragment posts itself are 0 or above, so they also arrive here and are ignored.
        switch (listEvent.getIndex()) {
            case -5:
                refreshStore.finishRefreshing();
                refreshStore.finishRefreshLoadMore();
                break;
            case -3:
                refreshStore.finishRefreshLoadMore();
                refreshStore.setLoadMore(false);
                break;
            case -1:
                refreshStore.finishRefreshing();
                refreshStore.setLoadMore(false);
                break;
            case -2:
                refreshStore.finishRefreshLoadMore();
                refreshStore.setLoadMore(false);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any refresh or load-more animation still running is stopped when the screen leaves the
        // foreground.
        refreshStore.finishRefreshLoadMore();
        refreshStore.finishRefresh();
    }

    /**
     * This is an inner class, not a static one, so onPostExecute calls refreshBanner on this
     * fragment on the main thread.
     */
    class StoreBannerTask extends AsyncTask<BannerReq,Void,List<BannerInfoDB>>{

        @Override
        protected List<BannerInfoDB> doInBackground(BannerReq... params) {
            BannerApi instance = BannerApi.getInstance();
            return instance.getAd(params[0]);
        }

        @Override
        protected void onPostExecute(List<BannerInfoDB> list) {
            refreshBanner(list);
        }
    }
}
