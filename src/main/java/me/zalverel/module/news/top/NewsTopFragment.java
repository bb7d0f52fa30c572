/*
 * Shows one news category as a pull-to-refresh list whose header holds an image banner and a
 * featured match card. When the view is created, it first fills the list and banner from getDBList
 * results and then triggers an automatic refresh. A refresh resets to page 1 and starts background
 * tasks whose results replace the list; for category -1 it also reloads the banner and the hot
 * match. Load-more advances the page and appends. Clicks on the banner, the match card and the
 * other-matches link post EventBus events and share one 500 ms throttle, and the fragment receives
 * RefreshEvent between onCreateView and onDestroyView.
 */
package me.zalverel.module.news.top;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.BannerApi;
import me.zalverel.api.Match;
import me.zalverel.api.NewsMain;
import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.NewsListBean;
import me.zalverel.bean.event.RefreshEvent;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.HotMatchData;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.top.adapter.NewsTopListAdapter;
import me.zalverel.utils.GlideImageLoader;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-资讯-top  fragment
 */
public class NewsTopFragment extends BaseFragment implements View.OnClickListener,OnBannerListener{

    private String tag = NewsTopFragment.class.getSimpleName();

    private MaterialRefreshLayout refreshLayoutTop;

    //热门赛事
    private LinearLayout llHotMatch;
    private TextView tvCount;
    private TextView tvLeagueShortName;
    private ImageView imgHomeTeamIcon;
    private ImageView imgAwayTeamIcon;
    private TextView tvHomeTeam;
    private TextView tvAwayTeam;
    private TextView tvItemNum;
    private TextView tvStartDate;
    /**
     * The match shown in the header card; it is set only from a non-empty hot-match response and
     * read when the card is clicked.
     */
    private HotMatchData hotMatchData;

    //头部
    private View headerView;
    private ListView lvTop;
    private NewsTopListAdapter newsTopListAdapter;

    private Banner mBanner;
    private View view;

    private SharedPreferencesHelper instance;

    /**
     * NewsListTask clears and extends this list in place and then notifies newsTopListAdapter,
     * which received this same list object in initView.
     */
    private List<NewsDataInfoDB> datas = new ArrayList<>();

    /**
     * Taken from the fragment arguments and left at 0 when there are none; the value -1
     * additionally turns on banner and hot-match loading during refresh.
     */
    private int cateId;

    /**
     * Parallel lists handed to the banner: index i holds the image code and the name of bannerData
     * entry i.
     */
    private List<String> images = new ArrayList<>();
    private List<String> imageTitle = new ArrayList<>();


    /**
     * Page counter starting at 1; refresh resets it to 1, and each load-more increments it before
     * its request. NewsListTask reads it when results arrive to choose between replacing and
     * appending.
     */
    private int speciallyPage = 1;
    /**
     * A response with fewer items than this disables load-more; the requests pass 20 literally, so
     * the two values must be kept equal.
     */
    private final int speciallyPageSize = 20;

    /**
     * Position id used for both the stored banner lookup and the BannerReq request.
     */
    private int BannerPid = 1;

    /**
     * Entries behind the banner slides; only a non-empty list replaces them, so a click position
     * maps to the entry that built that slide.
     */
    private List<BannerInfoDB> bannerData = new ArrayList<>();

    /** item 跳转间隔时间 */
    private long itemClickTime = -1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Supplies the stored uid and token to the refresh listener, so it must be set before
        // onCreateView triggers autoRefresh.
        instance = SharedPreferencesHelper.getInstance();

        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getInt("cateId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        /** top */
        view = inflater.inflate(R.layout.fragment_news_top, container, false);

        initView();

        // The check avoids a second registration if the view is created again, which EventBus
        // would reject for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        return view;
    }

    private void initView(){

        refreshLayoutTop = (MaterialRefreshLayout) view.findViewById(R.id.top_refresh);
        //设置下拉刷新
        refreshLayoutTop.setMaterialRefreshListener(new TopMaterialRefreshListener());

        //top
        lvTop = (ListView) view.findViewById(R.id.lv_top);
        // Initial rows come from getDBList for this category with page 1 and size 20, so the list
        // has content before the refresh started below returns.
        datas = NewsDataInfoDB.getDBList(HciApplication.getContext(), cateId, 1, 20);
        newsTopListAdapter = new NewsTopListAdapter(getContext(), datas);
        lvTop.setAdapter(newsTopListAdapter);

        //头部布局
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.news_top_header, lvTop, false);
        // The header takes list position 0, so the positions ListView reports are one higher than
        // adapter positions.
        lvTop.addHeaderView(headerView);

        mBanner = (Banner)headerView.findViewById(R.id.banner);

        headerView.findViewById(R.id.viewOtherMatch).setOnClickListener(this);

        llHotMatch = (LinearLayout) headerView.findViewById(R.id.ll_HotMatch);
        llHotMatch.setOnClickListener(this);
        tvCount = (TextView) headerView.findViewById(R.id.tv_count);
        tvLeagueShortName = (TextView) headerView.findViewById(R.id.tv_leagueShortName);
        imgHomeTeamIcon = (ImageView) headerView.findViewById(R.id.img_homeTeamIcon);
        imgAwayTeamIcon = (ImageView) headerView.findViewById(R.id.img_awayTeamIcon);
        tvHomeTeam = (TextView) headerView.findViewById(R.id.tv_homeTeam);
        tvAwayTeam = (TextView) headerView.findViewById(R.id.tv_awayTeam);
        tvItemNum = (TextView) headerView.findViewById(R.id.tv_itemNum);
        tvStartDate = (TextView) headerView.findViewById(R.id.tv_startDate);

        mBanner.setOnBannerListener(this);
        //设置banner样式
        mBanner.setBannerStyle(5);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        mBanner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);
        // Shows previously stored banners right away; a null or empty result leaves the banner
        // unstarted until NewsBannerTask delivers.
        refreshBanner(BannerInfoDB.getDBList(HciApplication.getContext(), BannerPid));//设置默认banner


        // Starts a refresh as if the user had pulled, which leads into
        // TopMaterialRefreshListener.onRefresh and the first page request.
        refreshLayoutTop.autoRefresh();

    }

    /**
     * 热门赛事view显示
     * @param data
     */
    private void setView(HotMatchData data){
        // Counts get the prefix 共 and a unit suffix, e.g. a count of 3 shows 共3场竞猜.
        tvCount.setText("共"+data.getCount()+"场竞猜");

        tvLeagueShortName.setText(data.getLeagueShortName());

        GlideLoadUtils.getInstance().glideLoad(getContext(), data.getHomeTeamIcon(),imgHomeTeamIcon);
        GlideLoadUtils.getInstance().glideLoad(getContext(), data.getAwayTeamIcon(),imgAwayTeamIcon);

        tvHomeTeam.setText(data.getHomeTeam());
        tvAwayTeam.setText(data.getAwayTeam());
        tvItemNum.setText("共"+data.getItemNum()+"种玩法");
        tvStartDate.setText(data.getStartDate());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_HotMatch:
                // Shared throttle: a click on the card, the other-matches link or the banner
                // within 500 ms of the last accepted one is ignored; e.g. an accepted click at
                // t=2000 blocks clicks up to and including t=2500.
                if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()){
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                // Describes the match for event code 7: status is fixed to "0", competitionId is
                // sent as a string, and both scores are empty.
                JSONObject json = new JSONObject();
                try {
                    json.put("leagueName", hotMatchData.getLeagueShortName());
                    json.put("openTime", hotMatchData.getStartDate());
                    json.put("status", "0");
                    json.put("homeName", hotMatchData.getHomeTeam());
                    json.put("homeLogo", hotMatchData.getHomeTeamIcon());
                    json.put("awayName", hotMatchData.getAwayTeam());
                    json.put("awayLogo", hotMatchData.getAwayTeamIcon());
                    json.put("competitionId", hotMatchData.getCompetitionId()+"");
                    json.put("homeScore", "");
                    json.put("awayScore", "");
                    // The JSONObject itself is posted here, whereas the banner click posts a JSON
                    // string.
                    EventBus.getDefault().post(new MessageFragmentEvent(7, json));
                } catch (Exception e) {
                    // Any exception while building the JSON, including one thrown from the
                    // hotMatchData getters, is printed and nothing is posted.
                    e.printStackTrace();
                }
                break;
            case R.id.viewOtherMatch:
                if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()){
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                CurrentFragmentEvent event = new CurrentFragmentEvent(2);
                EventBus.getDefault().post(event);
                break;
        }
    }

    /**
     * Banner点击事件
     *
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // The throttle stamp is taken before the link check, so tapping a slide with no link still
        // blocks taps for the next 500 ms.
        if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()){
            return;
        }
        itemClickTime = System.currentTimeMillis();
        // A slide whose link is empty or "#" does nothing, and so does a tap when no banner data
        // is held.
        if (bannerData.size() == 0 || bannerData.get(position).getAdLink().equals("") || bannerData.get(position).getAdLink().equals("#")) {
            return;
        }
        // Event code 77 carries the slide's link as location, its title, and a fixed style, sent
        // as a serialized string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("location",bannerData.get(position).getAdLink());
            jsonObject.put("title",bannerData.get(position).getAdTitle());
            jsonObject.put("style","default");
            EventBus.getDefault().post(new MessageFragmentEvent(77, jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置轮播图列表
     * @param list
     */
    public void refreshBanner(List<BannerInfoDB> list){
        // A null or empty list is ignored and the current slides stay; otherwise bannerData and
        // both parallel lists are rebuilt in order, e.g. three entries give three images and three
        // titles.
        if (list != null && list.size() > 0) {
            bannerData = list;
            images.clear();
            imageTitle.clear();
            for (int i = 0; i < list.size(); i++) {
                images.add(list.get(i).getAdCode());
                imageTitle.add(list.get(i).getAdName());
            }
            //设置图片集合
            mBanner.setImages(images);
            //设置标题集合（当banner样式有显示title时）
            mBanner.setBannerTitles(imageTitle);

            //banner设置方法全部调用完毕时最后调用
            mBanner.start();
        }
    }

    /**
     * 下拉listview监听
     */
    class TopMaterialRefreshListener extends MaterialRefreshListener {

        // 刷新
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // Credentials are read fresh on each refresh, and a missing value defaults to an empty
            // string.
            String uid = (String) instance.getData("uid","");
            String token = (String) instance.getData("token","");
            // The page is reset before the task starts, because NewsListTask checks speciallyPage
            // == 1 when results arrive to decide whether to clear the list.
            speciallyPage = 1;
            new NewsListTask().execute(new NewsListBean(uid, token, speciallyPage, 20, cateId));
            // Only the -1 category reloads the banner and hot match; every other category
            // refreshes just the list.
            if (cateId == -1) {
                new NewsBannerTask().execute(new BannerReq(BannerPid));//请求轮播图信息
                new NewsHotMatchTask().execute(new UserReq(uid, token));//请求热门赛事
            }
        }

        // 上拉加载
        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            String uid = (String) instance.getData("uid","");
            String token = (String) instance.getData("token","");
            // The page is advanced before the request and is not rolled back if the response comes
            // back empty.
            speciallyPage++;
            new NewsListTask().execute(new NewsListBean(uid, token, speciallyPage, 20, cateId));
        }
    }

    /**
     * 防止可能的内存泄漏（非静态内部类持有外部类引用）
     */
    private static class MyHandler extends Handler {
        private WeakReference<NewsTopFragment> weakReference;

        public MyHandler(NewsTopFragment fragment){
            weakReference = new WeakReference<NewsTopFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * 请求轮播图
     */
    class NewsBannerTask extends AsyncTask<BannerReq, Void, List<BannerInfoDB>> {

        @Override
        protected List<BannerInfoDB> doInBackground(BannerReq... params) {
            // Runs off the main thread and uses only the first request object.
            return BannerApi.getInstance().getAd(params[0]);
        }

        @Override
        protected void onPostExecute(List<BannerInfoDB> response) {
            // Runs on the main thread, so the banner can be updated directly; a null or empty
            // response keeps the previous slides.
            refreshBanner(response);
        }
    }

    /**
     * 热门赛事
     */
    class NewsHotMatchTask extends AsyncTask<UserReq, Void, List<HotMatchData>> {

        @Override
        protected List<HotMatchData> doInBackground(UserReq... params) {
            return Match.getInstance().getGuessHotMatches(params[0]);
        }

        @Override
        protected void onPostExecute(List<HotMatchData> response) {
            // Only the first match is shown, and a null or empty response hides the card.
            if (response != null && response.size() > 0) {
                hotMatchData = response.get(0);
                if (hotMatchData != null) {
                    setView(hotMatchData);
                }
                llHotMatch.setVisibility(View.VISIBLE);
            }else{
                llHotMatch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取资讯列表
     */
    class NewsListTask extends AsyncTask<NewsListBean, Void, List<NewsDataInfoDB>> {

        @Override
        protected List<NewsDataInfoDB> doInBackground(NewsListBean... params) {
            return NewsMain.getInstance().list(params[0]);
        }

        @Override
        protected void onPostExecute(List<NewsDataInfoDB> response) {
            // size stays 0 for a null or empty response, which turns load-more off below.
            int size = 0;
            if (response != null && response.size() > 0) {
                // Page 1 replaces the list and later pages append; the choice uses speciallyPage
                // as it stands now, not the page the request was sent with.
                if (speciallyPage == 1) {
                    datas.clear();
                }
                size = response.size();
                datas.addAll(response);

                newsTopListAdapter.notifyDataSetChanged();
            }
            // Example: a response of 20 items keeps load-more on, while 7 items or none mark the
            // end of the list.
            if(size < speciallyPageSize){
                refreshLayoutTop.setLoadMore(false);
            }else{
                refreshLayoutTop.setLoadMore(true);
            }

            // The matching finish call stops whichever spinner, top or bottom, started this
            // request.
            if (speciallyPage == 1) {
                // 刷新完成
                refreshLayoutTop.finishRefresh();
            } else {
                // 加载完成
                refreshLayoutTop.finishRefreshLoadMore();
            }
        }
    }

    /**
     * fragment销毁
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with registering in onCreateView, so the subscription follows
        // the view's lifetime.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 刷新事件
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Delegates to the layout's updateListener; this handler loads nothing itself.
        refreshLayoutTop.updateListener();
    }
}
