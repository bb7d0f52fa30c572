/*
 * Shows a pull-to-refresh list of expert plans under a header that holds a banner carousel and a
 * grid of experts. initView first fills all three from locally stored lists and then asks the
 * refresh layout to refresh. A refresh starts NewsExpertTask and ExpertBannerTask. When
 * NewsExpertTask finishes it starts ExpertListTask, so the expert grid is reloaded only after the
 * plan list returns. The lists given to both adapters are changed in place and never replaced, so
 * notifyDataSetChanged picks up the new contents. Banner clicks are routed by link text to
 * EventBus events or to GoodsDetailActivity, and the fragment stays registered on EventBus between
 * onCreateView and onDestroyView.
 */
package me.zalverel.module.news.expert;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.BannerApi;
import me.zalverel.api.Expert;
import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.RefreshEvent;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.bean.expert.ExpertPlanInfoDB;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.utils.GlideImageLoader;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.CustomGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsExpertFragment extends BaseFragment implements OnBannerListener {
    /**
     * The inflated root is kept after onDestroyView, so a later onCreateView reuses it and
     * initView runs once per fragment instance.
     */
    private View view;
    private MaterialRefreshLayout refreshExpertList;
    private ListView lvExpert;
    private NewsExpertListAdapter expertListAdapter;
    private ExpertListGridViewAdapter gridViewAdapter;
    private View expertHeader;

    private CustomGridView gvExpert;
    private Banner bannerExpert;

    /**
     * Both lists are handed to adapters in initView. After that the tasks clear and refill them in
     * place, because assigning a new list would leave the adapters showing the old one.
     */
    private List<ExpertPlanInfoDB> expertPlanList = new ArrayList<>();
    private List<ExpertInfoDB> expertList = new ArrayList<>();

    /**
     * Parallel lists of banner image codes and names, rebuilt together by refreshBanner so index i
     * in each refers to the same banner.
     */
    private List<String> images = new ArrayList<>();
    private List<String> imageTitle = new ArrayList<>();

    /**
     * 下一次更新的页码
     */
    private int pageIndex = 1;

    private SharedPreferencesHelper instance;

    /**
     * 每页获取的数量
     */
    private final int pageSize = 10;

    /**
     * Banner position id used both for the locally stored banners in initView and for the
     * BannerReq sent on refresh, so both sources fill the same slot.
     */
    private int BannerPid = 4;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = SharedPreferencesHelper.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.fragment_news_expert, container, false);
            initView();
        }
        // onDestroyView unregisters, and the view can be created again afterwards, so registration
        // is checked on every call rather than done once.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initView() {
        refreshExpertList = (MaterialRefreshLayout) view.findViewById(R.id.expert_refresh);
        // Load-more is turned off and onRefreshLoadMore is empty, so pageIndex stays 1 and every
        // refresh replaces the plan list.
        refreshExpertList.setLoadMore(false);
        refreshExpertList.setMaterialRefreshListener(new ExpertMaterialRefreshListener());

        lvExpert = (android.widget.ListView) view.findViewById(R.id.lv_expert);
        // 专家 列表
        expertPlanList = ExpertPlanInfoDB.getDBList(HciApplication.getContext(), 1, 10);
        // Plan list seeded with the first 10 stored records. The two -1 values tell the adapter to
        // keep its layout's default empty-state text and image.
        expertListAdapter = new NewsExpertListAdapter(getActivity(),expertPlanList,-1,-1);
        lvExpert.setAdapter(expertListAdapter);

        // Inflated against lvExpert for layout parameters but not attached; addHeaderView below
        // attaches it as the list's first row.
        expertHeader = LayoutInflater.from(getContext()).inflate(R.layout.news_expert_header, lvExpert, false);
        bannerExpert = (Banner) expertHeader.findViewById(R.id.banner_expert);
        gvExpert = (CustomGridView) expertHeader.findViewById(R.id.gv_expert);

        // 名家

        expertList = ExpertInfoDB.getDBList(HciApplication.getContext());
        gridViewAdapter = new ExpertListGridViewAdapter(getContext(), expertList);
        gvExpert.setAdapter(gridViewAdapter);

        lvExpert.addHeaderView(expertHeader);

        bannerExpert.setOnBannerListener(this);
        bannerExpert.setBannerStyle(5);
        bannerExpert.setImageLoader(new GlideImageLoader());
        // Each banner slide is shown for 2000 ms.
        bannerExpert.setDelayTime(2000);
        bannerExpert.setIndicatorGravity(6);

        // Stored banners are shown right away. If there are none, refreshBanner leaves the
        // carousel untouched until the network result arrives.
        refreshBanner(BannerInfoDB.getDBList(HciApplication.getContext(),BannerPid));

        // Starts a refresh through the same call the RefreshEvent handler uses, so server data
        // replaces the stored lists.
        refreshExpertList.updateListener();

    }


    /**
     * position indexes bannerData, which refreshBanner sets from the same list that fed the
     * images, so click and slide indexes match.
     */
    @Override
    public void OnBannerClick(int position) {
        if(bannerData.size() == 0){
            return;
        }
        BannerInfoDB bannerInfoDB = bannerData.get(position);
        String adLink = bannerInfoDB.getAdLink();
        String adHref = bannerInfoDB.getAdHref();
        // Links containing "http" open a web page via event 77, sending a JSON string with
        // location, title and style. adHref is checked only when adLink lacks "http".
        if(adLink .contains("http")){
            if(adLink.equals("")||adLink.equals("#")){
                return;
            }else{
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("location",adLink);
                    jsonObject.put("title",bannerInfoDB.getAdTitle());
                    jsonObject.put("style","default");
                    EventBus.getDefault().post(new MessageFragmentEvent(77,jsonObject.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(adHref .contains("moneyball")){
            if(adHref.contains("store")){
                if(adHref.contains("list")){
                    EventBus.getDefault().post(new CurrentFragmentEvent(3));
                }else if(adHref.contains("details")&&adHref.contains("=")){
                    // Everything after the first '=' is taken, e.g. "store/details?goodsId=42"
                    // gives "42". Text that does not parse as an int is ignored.
                    String goodsId = adHref.substring(adHref.indexOf("=")+1);
                    Integer id;
                    try {
                        id = Integer.valueOf(goodsId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                    intent.putExtra("goodsId",id);
                    intent.putExtra("goodsType",-1);
                    startActivity(intent);
                }
            }else if(adHref.contains("guess")){
                if(adHref.contains("details")&&adHref.contains("=")){
                    // The text after the first '=' is passed as a string, without the integer
                    // parsing used for goods ids.
                    showMatchDetails(adHref.substring(adHref.indexOf("=")+1));
                }
            }

        }
    }

    /**
     * Wraps the competition id in a JSONObject and posts it as event code 7. The object itself is
     * sent, not its string form as for event 77.
     */
    private void showMatchDetails(String competitionId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("competitionId",competitionId);
            EventBus.getDefault().post(new MessageFragmentEvent(7,jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list is ignored, so a failed request keeps the banners already shown.
     * Otherwise bannerData, images and titles are all replaced before the carousel restarts.
     */
    public void refreshBanner(List<BannerInfoDB> bannerList) {
        if(bannerList==null||bannerList.size()<=0){
              return;
          }else{
            bannerData = bannerList;

            images.clear();
            imageTitle.clear();
            for (int i = 0; i<bannerList.size();i++){
                images.add(bannerList.get(i).getAdCode());
                imageTitle.add(bannerList.get(i).getAdName());
              }
              bannerExpert.setImages(images);
              bannerExpert.setBannerTitles(imageTitle);
              bannerExpert.start();
        }
    }

    /**
     * Any RefreshEvent posted while the fragment is registered reruns the same refresh as a pull
     * gesture.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event){
        // 刷新列表
        refreshExpertList.updateListener();
    }

    /**
     * Fetches the first page of plans off the main thread; onPostExecute then updates the list on
     * the main thread.
     */
    class NewsExpertTask extends AsyncTask<ExpertListReq, Void, List<ExpertPlanInfoDB>> {
        @Override
        protected List<ExpertPlanInfoDB> doInBackground(ExpertListReq... params) {
            return Expert.getInstance().homepage(params[0]);
        }

        @Override
        protected void onPostExecute(List<ExpertPlanInfoDB> resultList) {
            // A null result keeps the current plans, but the refresh indicator is still stopped
            // and the expert grid is still reloaded.
            if(resultList != null ){
                if(pageIndex ==1){
                    expertPlanList.clear();
                }
                expertPlanList.addAll(resultList);
                expertListAdapter.notifyDataSetChanged();

            }

            // Only the first-page load owns the pull-to-refresh indicator, and it is always page 1
            // here because load-more is off.
            if(pageIndex==1){
                refreshExpertList.finishRefresh();
            }
            // Credentials come from shared preferences, and "" is used when none are stored.
            String uid = (String) instance.getData("uid","");
            String token = (String) instance.getData("token", "");
            // 更新 名家
            new ExpertListTask().execute(new UserReq(uid, token));

        }
    }


    /**
     * Keeps at most the first 7 experts. The grid adapter adds its "more" cell, so 10 results give
     * 7 expert cells plus 1, which is 8 cells. A null or empty result leaves the grid unchanged.
     */
    class ExpertListTask extends AsyncTask<UserReq, Void, List<ExpertInfoDB>> {
        @Override
        protected List<ExpertInfoDB> doInBackground(UserReq... params) {

            return Expert.getInstance().wellknow(params[0]);
        }

        @Override
        protected void onPostExecute(List<ExpertInfoDB> resultList) {
            if(resultList != null && resultList.size() > 0){
                expertList.clear();
                if(resultList.size() > 7){
                    // subList is a view of resultList; addAll copies its 7 elements into
                    // expertList.
                    List<ExpertInfoDB> rangeList = resultList.subList(0, 7);
                    expertList.addAll(rangeList);
                }else{
                    expertList.addAll(resultList);
                }

                gridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts empty so OnBannerClick returns early before any banners have loaded.
     */
    private List<BannerInfoDB> bannerData = new ArrayList<>();
    /**
     * Fetches banners for BannerPid off the main thread and hands them to refreshBanner, which
     * ignores empty results.
     */
    class ExpertBannerTask extends AsyncTask<BannerReq, Void, List<BannerInfoDB>> {

        @Override
        protected List<BannerInfoDB> doInBackground(BannerReq... bannerReq) {
            return BannerApi.getInstance().getAd(bannerReq[0]);
        }

        @Override
        protected void onPostExecute(List<BannerInfoDB> resultBanner) {
            refreshBanner(resultBanner);
        }
    }

    /**
     * Unregisters so no RefreshEvent reaches the fragment while it has no view. The view field is
     * kept for reuse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    class ExpertMaterialRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            String uid = (String) instance.getData("uid","");
            String token = (String) instance.getData("token", "");
            // The assignment inside the argument resets pageIndex to 1 and passes 1 in the
            // request, so onPostExecute clears the list before adding.
            new NewsExpertTask().execute(new ExpertListReq(uid, token, pageIndex = 1, pageSize));
            // 更新轮播图
            new ExpertBannerTask().execute(new BannerReq(BannerPid));
        }

        /**
         * Left empty because load-more is disabled in initView.
         */
        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

        }
    }
}
