/*
 * Shows a paged news list for one category, read from the "cateId" argument, with a banner and a
 * featured-match panel in a list header when that category is -1. Cached rows from the local
 * database are shown first, then autoRefresh fires the pull-to-refresh listener, which starts
 * background tasks for the list page and, for category -1, the banner and hot match. The list task
 * reads the shared speciallyPage counter to decide whether to replace or append rows and which
 * refresh spinner to stop. Header and banner taps are throttled through one shared timestamp and
 * forwarded to other screens as EventBus events.
 */
package me.zalverel.module.news.info;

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

import com.bumptech.glide.Glide;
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
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {

    private View view;
    private String tag = "NewsTopFragment";
    private MaterialRefreshLayout refreshLayoutTop;
    private NewsTopListAdapter newsTopListAdapter;
    private SharedPreferencesHelper instance;
    private ListView lvTop;
    /**
     * Filled once from the local cache in initView, then cleared and appended in place by
     * NewsListTask, after which the adapter is notified.
     */
    private List<NewsDataInfoDB> datas = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private List<String> imageTitle = new ArrayList<>();
    /**
     * speciallyPage is 1 for a full refresh and is incremented for each load-more; cateId stays 0
     * when no arguments are given.
     */
    private int speciallyPage = 1, cateId;
    private final int speciallyPageSize = 20;
    /**
     * Ad position id sent with BannerReq and used to read cached banners from BannerInfoDB.
     */
    private int BannerPid = 1;//头部广告

    //推荐赛事
    private Banner mBanner;
    private View headerView;
    private List<BannerInfoDB> bannerData = new ArrayList<BannerInfoDB>();
    private LinearLayout llHotMatch;
    private TextView tvCount;
    private TextView tvLeagueShortName;
    private ImageView imgHomeTeamIcon;
    private ImageView imgAwayTeamIcon;
    private TextView tvHomeTeam;
    private TextView tvItemNum;
    private TextView tvAwayTeam;
    private TextView tvStartDate;
    private HotMatchData hotMatchData;
    /**
     * Time of the last accepted header or banner tap; it starts at -1 so the first tap always
     * passes the 500 ms throttle.
     */
    private long itemClickTime = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = SharedPreferencesHelper.getInstance();
        Bundle arg = getArguments();
        if (arg != null) {
            // Read once here, because initView uses cateId to choose both the cached rows and
            // whether a header is built.
            cateId = arg.getInt("cateId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_top, container, false);
        initView();
        // Registration is checked first so a recreated view does not register the fragment twice;
        // onDestroyView undoes it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    private void initView() {
        refreshLayoutTop = (MaterialRefreshLayout) view.findViewById(R.id.top_refresh);
        refreshLayoutTop.setMaterialRefreshListener(new TopMaterialRefreshListener());
        lvTop = (ListView) view.findViewById(R.id.lv_top);
        // Cached rows for this category are shown at once, before the network refresh below
        // returns.
        datas = NewsDataInfoDB.getDBList(HciApplication.getContext(), cateId, 1, speciallyPageSize);
        newsTopListAdapter = new NewsTopListAdapter(getContext(), datas);
        lvTop.setAdapter(newsTopListAdapter);
        // Only category -1 gets the header, so mBanner and the hot-match views stay null for every
        // other category.
        if (cateId == -1) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.news_top_header, lvTop, false);
            lvTop.addHeaderView(headerView);
            mBanner = (Banner) headerView.findViewById(R.id.banner);

            headerView.findViewById(R.id.viewOtherMatch).setOnClickListener(this);
            llHotMatch = (LinearLayout) headerView.findViewById(R.id.ll_HotMatch);
            llHotMatch.setOnClickListener(this);
            tvCount = (TextView) headerView.findViewById(R.id.tv_count);
            tvLeagueShortName = (TextView) headerView.findViewById(R.id.tv_leagueShortName);
            imgHomeTeamIcon = (ImageView) headerView.findViewById(R.id.img_homeTeamIcon);
            imgAwayTeamIcon = (ImageView) headerView.findViewById(R.id.img_awayTeamIcon);
            tvHomeTeam = (TextView) headerView.findViewById(R.id.tv_homeTeam);
            tvItemNum = (TextView) headerView.findViewById(R.id.tv_itemNum);
            tvAwayTeam = (TextView) headerView.findViewById(R.id.tv_awayTeam);
            tvStartDate = (TextView) headerView.findViewById(R.id.tv_startDate);

            mBanner.setOnBannerListener(this);
            mBanner.setBannerStyle(5);//设置指示器
            mBanner.setImageLoader(new GlideImageLoader());
            // The banner advances every 2000 ms.
            mBanner.setDelayTime(2000);
            mBanner.setIndicatorGravity(6);
            // Shows cached banners first; refreshBanner skips an empty cache, so the banner starts
            // only once data exists.
            refreshBanner(BannerInfoDB.getDBList(HciApplication.getContext(), BannerPid));
        }
        // Triggers TopMaterialRefreshListener.onRefresh, which loads page 1 from the network.
        refreshLayoutTop.autoRefresh();
    }

    /*******设置头部赛事数据********/
    private void setView(HotMatchData hotMatchData){
        tvCount.setText("共" + hotMatchData.getCount() + "场竞猜");
        tvLeagueShortName.setText(hotMatchData.getLeagueShortName());
        // The task result can arrive after the fragment has lost its context, so Glide loading is
        // skipped then while the text fields are still set.
        if (this.getContext() != null) {
            Glide.with(this.getContext()).load(hotMatchData.getHomeTeamIcon()).into(imgHomeTeamIcon);
            Glide.with(this.getContext()).load(hotMatchData.getAwayTeamIcon()).into(imgAwayTeamIcon);
        }
        tvHomeTeam.setText(hotMatchData.getHomeTeam());
        tvAwayTeam.setText(hotMatchData.getAwayTeam());
        tvItemNum.setText("共" + hotMatchData.getItemNum() + "种玩法");
        tvStartDate.setText(hotMatchData.getStartDate());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.viewOtherMatch:
                // Taps within 500 ms of the last accepted tap are dropped; the timestamp is shared
                // with the banner, so a banner tap just after a match tap is also ignored.
                if ((itemClickTime > 0) && (itemClickTime + 500 >= System.currentTimeMillis())) {
                    return;
                } else {
                    itemClickTime = System.currentTimeMillis();
                    // Asks another part of the app to switch to the fragment with index 2.
                    EventBus.getDefault().post(new CurrentFragmentEvent(2));
                }
                break;
            case R.id.ll_HotMatch:
                if ((itemClickTime > 0) && (itemClickTime + 500 >= System.currentTimeMillis())) {
                    return;
                } else {
                    itemClickTime = System.currentTimeMillis();
                }
                // Builds a not-started match payload (status "0", empty scores) from the current
                // hot match and posts it as a JSONObject under event code 7; any exception while
                // building it is only printed.
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject();
                    jsonObj.put("leagueName", hotMatchData.getLeagueShortName());
                    jsonObj.put("openTime", hotMatchData.getStartDate());
                    jsonObj.put("status", "0");
                    jsonObj.put("homeName", hotMatchData.getHomeTeam());
                    jsonObj.put("homeLogo", hotMatchData.getHomeTeamIcon());
                    jsonObj.put("awayName", hotMatchData.getAwayTeam());
                    jsonObj.put("awayLogo", hotMatchData.getAwayTeamIcon());
                    jsonObj.put("competitionId", "" + hotMatchData.getCompetitionId());
                    jsonObj.put("homeScore", "");
                    jsonObj.put("awayScore", "");
                    EventBus.getDefault().post(new MessageFragmentEvent(7, jsonObj));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void OnBannerClick(int position) {
        if ((itemClickTime > 0) && (itemClickTime + 500 >= System.currentTimeMillis())) {
            return;
        } else {
            itemClickTime = System.currentTimeMillis();
        }
        // Banners with no list data, an empty link or a "#" link are not clickable; the throttle
        // timestamp is still updated before this check.
        if (bannerData.size() == 0 || bannerData.get(position).getAdLink().equals("") || bannerData.get(position).getAdLink().equals("#"))
            return;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("location", bannerData.get(position).getAdLink());
            jsonObj.put("title", bannerData.get(position).getAdTitle());
            jsonObj.put("style", "default");
            // Unlike the match tap, this payload is posted as a JSON string under event code 77.
            EventBus.getDefault().post(new MessageFragmentEvent(77, jsonObj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class TopMaterialRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // uid and token fall back to empty strings when the user has no stored session.
            String uid = (String) instance.getData("uid", "");// 用户id
            String token = (String) instance.getData("token", "");// 用户token
            // Resetting to 1 makes NewsListTask clear the old rows and stop the refresh spinner
            // instead of the load-more one.
            speciallyPage = 1;
            new NewsListTask().execute(new NewsListBean(uid, token, speciallyPage, speciallyPageSize, cateId));
            // Banner and hot match are reloaded only where the header exists, matching the check
            // in initView.
            if (cateId == -1) {
                new NewsBannerTask().execute(new BannerReq(BannerPid));
                new NewsHotMatchTask().execute(new UserReq(uid, token));
            }
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            String uid = (String) instance.getData("uid", "");// 用户id
            String token = (String) instance.getData("token", "");// 用户token
            // The page is advanced before the request; a load-more is only offered after a full
            // page came back.
            speciallyPage++;
            new NewsListTask().execute(new NewsListBean(uid, token, speciallyPage, speciallyPageSize, cateId));
        }
    }

    /**
     * Loads one page of news off the main thread and merges it into datas on the main thread.
     */
    class NewsListTask extends AsyncTask<NewsListBean, Void, List<NewsDataInfoDB>> {
        @Override
        protected List<NewsDataInfoDB> doInBackground(NewsListBean... params) {
            return NewsMain.getInstance().list(params[0]);
        }

        @Override
        protected void onPostExecute(List<NewsDataInfoDB> specialsInfoDBS) {
            int size = 0;
            // A null or empty result leaves the rows untouched and keeps size at 0, which turns
            // off load-more below.
            if (specialsInfoDBS != null && specialsInfoDBS.size() > 0) {
                if (speciallyPage == 1)
                    datas.clear();
                size = specialsInfoDBS.size();
                datas.addAll(specialsInfoDBS);
                newsTopListAdapter.notifyDataSetChanged();
            }
            // A short page means the end was reached: with page size 20, 12 rows disable load-more
            // and 20 rows keep it on.
            if (size < speciallyPageSize) {
                refreshLayoutTop.setLoadMore(false);
            } else {
                refreshLayoutTop.setLoadMore(true);
            }
            // The page counter tells which gesture started the request, so the matching spinner is
            // stopped.
            if (speciallyPage == 1) {
                refreshLayoutTop.finishRefresh();
            } else {
                refreshLayoutTop.finishRefreshLoadMore();
            }
        }
    }

    class NewsBannerTask extends AsyncTask<BannerReq, Void, List<BannerInfoDB>> {
        @Override
        protected List<BannerInfoDB> doInBackground(BannerReq... params) {
            return BannerApi.getInstance().getAd(params[0]);
        }

        @Override
        protected void onPostExecute(List<BannerInfoDB> bannerInfoDBS) {
            // A null or empty result is ignored by refreshBanner, so the previous banner stays.
            refreshBanner(bannerInfoDBS);
        }
    }

    class NewsHotMatchTask extends AsyncTask<UserReq, Void, List<HotMatchData>> {
        @Override
        protected List<HotMatchData> doInBackground(UserReq... params) {
            return Match.getInstance().getGuessHotMatches(params[0]);
        }

        @Override
        protected void onPostExecute(List<HotMatchData> hotMatchData) {
            // Only the first returned match is shown; an empty or null result hides the panel.
            if (hotMatchData != null && hotMatchData.size() > 0) {
                NewsInfoFragment.this.hotMatchData = hotMatchData.get(0);
                if (NewsInfoFragment.this.hotMatchData != null) {
                    setView(NewsInfoFragment.this.hotMatchData);
                }
                llHotMatch.setVisibility(View.VISIBLE);
            }else{
                llHotMatch.setVisibility(View.GONE);
            }
        }
    }

    /*******设置头部轮播图********/
    public void refreshBanner(List<BannerInfoDB> list) {
        if (list != null && list.size() > 0) {
            // Images come from each ad's code and titles from its name, in list order.
            bannerData = list;
            images.clear();
            imageTitle.clear();
            for (int i = 0; i < list.size(); i++) {
                images.add(list.get(i).getAdCode());
                imageTitle.add(list.get(i).getAdName());
            }
            mBanner.setImages(images);
            mBanner.setBannerTitles(imageTitle);
            mBanner.start();
        }
    }

    /**
     * When a RefreshEvent is posted, the refresh layout's updateListener is called.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        refreshLayoutTop.updateListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistration is tied to the view's lifecycle, matching registration in onCreateView.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the fragment through a WeakReference, so it does not keep the fragment from being
     * collected; handleMessage only delegates to Handler.
     */
    private static class MyHandler extends Handler {
        private WeakReference<NewsInfoFragment> weakReference;

        public MyHandler(NewsInfoFragment fragment) {
            weakReference = new WeakReference<NewsInfoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
