/*
 * Builds the main guess screen: a banner carousel, a navigation row, a game strip, a hot match
 * section and an exchange section, each filled by its own async task. Pulling to refresh calls
 * getData, which starts the banner, navigation and game, hot match and exchange index requests;
 * the exchange list request is chained from the index result. Each callback wraps the listener's
 * HashMap in a JSONObject and maps it with Gson, then writes the result into fields and views
 * created once in init(). Taps on the banner, the game row and the "all" links either start
 * activities or post EventBus events for other screens to handle.
 */
package me.zalverel.module.guess.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.obsalor.JEventUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.GoodsListReq;
import me.zalverel.bean.req.GuessNavReq;
import me.zalverel.bean.req.IndexReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.GoodsListResp;
import me.zalverel.bean.resp.HotMatchData;
import me.zalverel.bean.resp.IndexResp;
import me.zalverel.bean.resp.NavResp;
import me.zalverel.databaseEvent.DatabaseHelperMessageEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.adapter.GuessGameAdapter;
import me.zalverel.module.guess.adapter.GuessNavAdapter;
import me.zalverel.module.guess.async.BannerAsyncTask;
import me.zalverel.module.guess.async.ExchangeIndexTask;
import me.zalverel.module.guess.async.ExchangeListTask;
import me.zalverel.module.guess.async.HotMatchTask;
import me.zalverel.module.guess.async.NavTask;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.utils.GlideImageLoader;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.views.GuessExchangeLayout;
import me.zalverel.views.GuessHotLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessMainFragment extends BaseFragment implements OnBannerListener,View.OnClickListener {
    private View view;
    private Banner banner;
    private RecyclerView rvNav,rvGame;
    private List<String> images = new ArrayList<>();
    private List<String> imageTitle = new ArrayList<>();
    /**
     * Holds the list the banner is showing; OnBannerClick indexes into it by position, so it must
     * stay in the same order as images.
     */
    private List<BannerInfoDB> bannerData = new ArrayList<>();
    private List<NavResp.DataBean.NavlistBean> navData = new ArrayList<>();
    /**
     * gameData is cleared and refilled in place, so the adapter created once in init() sees the
     * new items after notifyDataSetChanged.
     */
    private List<NavResp.DataBean.NavlistBean> gameData = new ArrayList<>();
    private GuessGameAdapter gameAdapter;
    private GuessNavAdapter navAdapter;
    private GuessExchangeLayout exchangeView;
    private GuessHotLayout hotGuessView;
    private MaterialRefreshLayout viewRefresh;
    private View rlGame,llGame;
    private TextView tvGameTitle,tvMatchCount;
    /**
     * This is the template address for the game row, set only when the game response has a
     * non-empty allurl; onClick fills in its placeholders.
     */
    private String allurl;
    private String title;
    /**
     * This stays true until the first getNavData call, so only the first navigation request passes
     * true to NavTask.
     */
    private boolean first = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view field survives later onCreateView calls, so init() and the views and adapters
        // it creates run only once.
        if (view == null) {
            view = inflater.inflate(R.layout.guess_main_fragment, container, false);
            init();
        }
        viewRefresh.updateListener();
        return view;
    }

    /**
     * Four independent requests start here, and their callbacks may finish in any order; getData
     * runs from the refresh listener's onRefresh.
     */
    private void getData(){
        getBannerData();
        getNavData(first);
        getHotMatchData();
        getExchangeIndexData();
    }

    private void getExchangeIndexData(){
        ExchangeIndexTask task = new ExchangeIndexTask(getContext());
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                // The callback finds the first index entry whose type is "recommend" and fetches
                // its goods list; the break skips any later entries of that type.
                if (map==null){return;}
                // The response map is wrapped in a JSONObject, and its string form is parsed by
                // Gson into the typed response; the other callbacks use the same pattern.
                JSONObject json  = new JSONObject(map);
                IndexResp indexResp = new Gson().fromJson(json.toString(),IndexResp.class);
                List<IndexResp.DataBean> dataBeans = indexResp.getData();
                if (dataBeans==null)return;
                IndexResp.DataBean dataBean;
                for (int i = 0;i<dataBeans.size();i++){
                    dataBean = dataBeans.get(i);
                    if ("recommend".equals(dataBean.getType())){
                        getExchangeListData(dataBean.getId(),dataBean.getType());
                        break;
                    }
                }
                // The refresh indicator is stopped here and in onFailure, whether or not a
                // recommend entry was found.
                viewRefresh.finishRefreshing();
            }
            @Override
            public void onFailure(HashMap<String, Object> map) {
                viewRefresh.finishRefreshing();
            }
        });
        task.execute(new IndexReq(0));
    }

    private void getExchangeListData(int id,String type){
        ExchangeListTask task = new ExchangeListTask(getContext());
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                // getFragmentManager() returns null once the fragment is no longer attached, so a
                // late result is dropped instead of being used to attach child fragments.
                if (map==null||getFragmentManager()==null){return;}
                JSONObject json  = new JSONObject(map);
                GoodsListResp listData = new Gson().fromJson(json.toString(),GoodsListResp.class);
                exchangeView.setExchangeFragments(listData.getData(),getFragmentManager());
            }
            @Override
            public void onFailure(HashMap<String, Object> map) {}
        });
        task.execute(new GoodsListReq(1,9,id,type));
    }

    private void getHotMatchData(){
        HotMatchTask task = new HotMatchTask(getContext());
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                if (map==null||getFragmentManager()==null){return;}
                List<HotMatchData> hotMatchDataList = null;
                try {
                    JSONObject json  = new JSONObject(map);
                    // The "data" field is read as a JSON string and mapped to a list; a missing
                    // field throws JSONException, which is printed and leaves the section
                    // unchanged.
                    hotMatchDataList= GsonImpl.get().toList(json.getString("data"),HotMatchData.class);
                    hotGuessView.setHotMatchFragment(hotMatchDataList,getFragmentManager());
                    // The total comes from the first match, so a count of 8 shows as "共8场"; an
                    // empty list leaves the label as it was.
                    if (hotMatchDataList.size() > 0) {
                        tvMatchCount.setText("共"+hotMatchDataList.get(0).getCount()+"场");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HashMap<String, Object> map) {
            }
        });
        task.execute(new UserReq());
    }

    private void getNavData(boolean local) {
        // The flag is cleared before the tasks run, so every refresh after the first one requests
        // with false.
        first = false;
        // The first task requests the guess_main_menu list, and the size of that list picks the
        // layout below.
        NavTask task = new NavTask(getContext(),local);
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                if (map==null){return;}
                JSONObject json  = new JSONObject(map);
                NavResp resp = new Gson().fromJson(json.toString(),NavResp.class);
                if (resp.getData()==null){return;}
                navData.clear();
                navData.addAll(resp.getData().getNavlist());
                // navData is updated before this check, but the views are only touched while the
                // fragment still has a context.
                if (getContext()==null){return;}
                // More than five items, for example 7, use a single horizontal scrolling row with
                // guess_nav_item. One to five items, for example 4, use a grid with that many
                // columns and guess_nav_item_ii, so they fill one row. With zero items, navAdapter
                // keeps whatever it held before.
                if (navData.size()>5){
                    rvNav.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                    navAdapter = new GuessNavAdapter(getContext(),GuessMainFragment.this,navData,R.layout.guess_nav_item);
                }else if (navData.size()!=0 ){
                    navAdapter = new GuessNavAdapter(getContext(),GuessMainFragment.this,navData,R.layout.guess_nav_item_ii);
                    rvNav.setLayoutManager(new GridLayoutManager(getContext(),navData.size()));
                }
                rvNav.setAdapter(navAdapter);
            }
            @Override
            public void onFailure(HashMap<String, Object> map) {
                // Failures are only logged, so the current navigation items stay on screen.
                if(map!=null){
                    LogUtil.e("zq",(String) map.get("msg"));
                }
            }
        });
        task.execute(new GuessNavReq("guess_main_menu"));


        // The second task requests the guess_main_game strip; it always passes false and fills the
        // title, the items and the all-games link.
        NavTask task2 = new NavTask(getContext(),false);
        task2.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                if (map==null){return;}
                JSONObject json  = new JSONObject(map);
                NavResp resp=new Gson().fromJson(json.toString(),NavResp.class);
                if (resp.getData()==null){return;}
                NavResp.DataBean dataBean = resp.getData();
                title=dataBean.getTitle();
                tvGameTitle.setText(title);
                gameData.clear();
                gameData.addAll(dataBean.getNavlist());
                gameAdapter.notifyDataSetChanged();
                if (gameData.size()==0)rlGame.setVisibility(View.GONE);
                // A null or empty allurl disables the game row's click and hides its "all" part; a
                // non-empty one shows both and stores the template for onClick.
                if ("".equals(dataBean.getAllurl())||dataBean.getAllurl()==null){
                    rlGame.setEnabled(false);
                    llGame.setVisibility(View.GONE);
                }else {
                    rlGame.setVisibility(View.VISIBLE);
                    llGame.setVisibility(View.VISIBLE);
                    allurl=dataBean.getAllurl();
                    rlGame.setEnabled(true);
                }
            }
            @Override
            public void onFailure(HashMap<String, Object> map) {
                // On failure the whole game row is hidden.
                rlGame.setVisibility(View.GONE);
            }
        });
        task2.execute(new GuessNavReq("guess_main_game"));
    }

    private void getBannerData() {
        BannerAsyncTask task = new BannerAsyncTask(getContext());
        task.setListener(new AsyncTaskListener() {
            @Override
            public void onSuccess(HashMap<String, Object> map) {
                try {
                    // The map's "status" entry must be a Boolean. A successful response with data
                    // tags each banner with key 2 and posts the list in a
                    // DatabaseHelperMessageEvent. A null list or an unsuccessful response falls
                    // back to the banners that BannerInfoDB.getDBList returns for the same key 2.
                    if (map != null && map.size() != 0 && (Boolean) map.get("status")) {
                        JSONObject json = new JSONObject(map);
                        List<BannerInfoDB> dblist = GsonImpl.get().toList(
                                json.getString("data"), BannerInfoDB.class);
                        bannerData = dblist;
                        if (null == dblist) {
                            bannerData = BannerInfoDB.getDBList(
                                    HciApplication.getContext(), 2);
                        } else {
                            for (BannerInfoDB db : dblist) {
                                db.setKeyId(2);
                            }
                            EventBus.getDefault().post(
                                    new DatabaseHelperMessageEvent<>(
                                            1,
                                            dblist));
                        }
                    } else {
                        bannerData = BannerInfoDB.getDBList(
                                HciApplication.getContext(), 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a JSONException, in which case bannerData keeps its
                // previous value; refreshBanner ignores null or empty lists.
                refreshBanner(bannerData);
            }
            @Override
            public void onFailure(HashMap<String, Object> map) {
                BannerInfoDB.getDBList(HciApplication.getContext(), 2);
            }
        });
        task.execute(new BannerReq(2));
    }

    private void init(){
        banner = (Banner)view.findViewById(R.id.banner);
        banner.setOnBannerListener(this);
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播时间
        banner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);

        rvNav= (RecyclerView) view.findViewById(R.id.rvNav);
        rvGame = (RecyclerView) view.findViewById(R.id.rvGame);
        // The game strip is a single horizontal row; its adapter is created once over gameData and
        // refreshed by the game callback.
        rvGame.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        gameAdapter = new GuessGameAdapter(getContext(),GuessMainFragment.this,gameData,R.layout.guess_game_item,getActivity());
        rvGame.setAdapter(gameAdapter);
        rlGame=view.findViewById(R.id.rlGame);
        rlGame.setOnClickListener(this);
        llGame=view.findViewById(R.id.llGame);
        tvGameTitle=(TextView)view.findViewById(R.id.tvGameTitle);
        view.findViewById(R.id.llAllGuess).setOnClickListener(this);
        tvMatchCount=(TextView)view.findViewById(R.id.tvMatchCount);
        hotGuessView=(GuessHotLayout)view.findViewById(R.id.hotGuessView);
        view.findViewById(R.id.llAllExchange).setOnClickListener(this);
        exchangeView=(GuessExchangeLayout)view.findViewById(R.id.exchangeView);
        viewRefresh = (MaterialRefreshLayout)view.findViewById(R.id.viewRefresh);
        // Only pull-to-refresh is enabled, and the refresh listener holds this fragment through a
        // WeakReference.
        viewRefresh.setLoadMore(false);
        viewRefresh.setMaterialRefreshListener(new GuessMaterialRefreshListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar styling is reapplied each time the fragment resumes.
        StatusBarUtil.setStatusBarView(getActivity(),View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void OnBannerClick(int position) {
        // An empty list means no banners were loaded, so clicks do nothing.
        if (bannerData.size() == 0)
            return;
        BannerInfoDB info = bannerData.get(position);
        String adLink = info.getAdLink();
        String adHref = info.getAdHref();
        // An adLink containing "http" takes priority and opens a web page through a posted event
        // carrying the link, the ad title and the default style. Otherwise adHref is checked for
        // "moneyball" routes that lead to the store or to match details.
        if (adLink.contains("http")) {
            if (adLink.equals("") || adLink.equals("#")) {
                return;
            } else {
                // 打开网页
                JSONObject object = new JSONObject();
                try {
                    object.put("location", adLink);
                    object.put("title", info.getAdTitle());
                    object.put("style", "default");
                    EventBus.getDefault().post(new MessageFragmentEvent(77, object.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (adHref.contains("moneyball")) {
            if (adHref.contains("store")) {
                if(adHref.contains("list")){
                    // A store list route switches the current screen by posting a
                    // CurrentFragmentEvent.
                    EventBus.getDefault().post(new CurrentFragmentEvent(3));
                }else if (adHref.contains("details") && adHref.contains("=")){
                    // Everything after the first "=" must be a plain integer, e.g.
                    // "store/details?id=15" gives goods id 15. Any other text is ignored.
                    int id;
                    try {
                        id = Integer.valueOf(adHref.substring(adHref.indexOf("=")+1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    // goodsType is passed as -1 together with the parsed goods id.
                    Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                    intent.putExtra("goodsId",id);
                    intent.putExtra("goodsType",-1);
                    startActivity(intent);
                }
            } else if (adHref.contains("guess")) {
                    if (adHref.contains("details") && adHref.contains("=")) {
                        // The match id is passed on as the raw text after the first "=", so
                        // "guess/details?id=abc" gives "abc", and it is not parsed as a number.
                        String id = adHref.substring(adHref.indexOf("=")+1);
                        showMatchDetails(id);
                    }
            }
        }
    }
    /**
     * The competition id is posted for another screen to open the match; unlike the web routes,
     * the event carries the JSONObject itself rather than its string form.
     */
    private void showMatchDetails(String competitionId) {
        try {
            JSONObject object = new JSONObject();
            object.put("competitionId", competitionId);
            EventBus.getDefault().post(new MessageFragmentEvent(7, object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 刷新banner图片
     */
    public void refreshBanner(List<BannerInfoDB> list) {
        // Null or empty lists return early, so the banner keeps its current images.
        if (list == null) {
            return;
        } else if (list.size() <= 0) {
            return;
        }
        // images and imageTitle are rebuilt in list order, so each banner position maps to the
        // same entry in bannerData.
        bannerData = list;
        images.clear();
        imageTitle.clear();
        for (int i = 0; i < list.size(); i++) {
            images.add(list.get(i).getAdCode());
            imageTitle.add(list.get(i).getAdName());
        }
        // setImages followed by start() restarts the carousel with the new image codes.
        banner.setImages(images);
        banner.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public static final String get_gold_beans = "get_gold_beans";
    public static final String my_lottery = "my_lottery";
    public static final String soccer_lottery = "soccer_lottery";
    public static final String ranking = "ranking";
    public static final String beans_lucky_dip = "beans_lucky_dip";
    public static final String casino = "casino";
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlGame:
                // uid and token are read before the login check; if PageUtil.isFragmentLogin
                // returns false, the click stops at that check.
                SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
                String uid = (String) sp.getData("uid", "");
                String token = (String) sp.getData("token", "");
                if(!PageUtil.isFragmentLogin(GuessMainFragment.this,0))return;
                if (allurl==null)return;
                // Spaces are removed first, then each placeholder that is present is replaced. For
                // example, "a?u={uid}&t={token}&n={nonceStr}" with uid 42 and token xy becomes
                // "a?u=42&t=xy&n=" followed by the current time in milliseconds.
                String url = allurl.replaceAll(" ","");
                if (url.contains("{uid}"))url = url.replace("{uid}",uid);
                if (url.contains("{token}"))url = url.replace("{token}",token);
                if (url.contains("{nonceStr}"))url = url.replace("{nonceStr}",System.currentTimeMillis()+"");
                LogUtil.e("zq",allurl);
                JSONObject object = new JSONObject();
                try {
                    object.put("location", url);
                    object.put("title", title);
                    object.put("style", "no_default");
                    // The filled address, the game title and the style no_default are posted as a
                    // JSON string for another screen to open.
                    EventBus.getDefault().post(new MessageFragmentEvent(112, object.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llAllGuess:
                // The soccer screen is opened at index 0, and the count event is logged after the
                // activity is started.
                Intent intent = new Intent(getContext(), SoccerMainActivity.class);
                intent.putExtra("index",0);
                startActivity(intent);
                JEventUtils.onCountEvent(getContext(),"soccer_guess_rail");
                break;
            case R.id.llAllExchange:
                JEventUtils.onCountEvent(getContext(),"lotto_all");
                // The all-exchange link logs an event, then posts a MessageFragmentEvent that
                // carries no payload.
                EventBus.getDefault().post(new MessageFragmentEvent(59));
                break;
        }
    }

    /**
     * This static nested listener holds the fragment only weakly, so the refresh layout keeps no
     * strong reference to it.
     */
    static class GuessMaterialRefreshListener extends MaterialRefreshListener {
        private WeakReference<GuessMainFragment> weakReference;

        public GuessMaterialRefreshListener(GuessMainFragment guessMainFragment) {
            weakReference = new WeakReference<>(guessMainFragment);
        }

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // Each pull reloads every section through getData.
            weakReference.get().getData();
        }
    }
}
