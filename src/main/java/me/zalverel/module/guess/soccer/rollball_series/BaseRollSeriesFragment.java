/*
 * Pages soccer event lists for the in-play ("Inplay") and combined ("Comb") templates into the
 * shared mData list, and leaves list display to subclasses through initAdapter and
 * EventListRefreshCallback. Each request is a JSON POST of params, with the current page written
 * into its filter. Pull-to-refresh starts again from page 1, load-more asks for the next page, and
 * a failed load-more steps the page back. Results from the filter screen are written into params
 * before the list reloads. subscribeTopic subscribes MQTT odds and score topics for the loaded
 * events, and any subscription that fails is retried.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.valradex.MQTTManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.event.MatchMainRefreshEvent;
import me.zalverel.bean.req.EventListParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.EventListResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseRollSeriesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Events backing the list: cleared on a successful refresh, appended to on load-more, and on
     * refresh its first element is marked open.
     */
    protected List<EventListBean> mData = new ArrayList<>();

    protected View headView;

    protected MQTTManager mqttManager;

    protected View rlRollSeriesHeader;

    protected TextView tvBet;

    private View view;

    protected EventListParams params;

    /**
     * One-based page number, sent as a string. It is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;
    protected String pageSize = "15";

    protected SharedPreferencesHelper instance;

    /**
     * 状态
     */
    protected List<String> status = new ArrayList<>();

    /**
     * 盘口
     */
    protected List<String> guessStatus = new ArrayList<>();

    protected List<String> areaIdList = new ArrayList<>();
    protected List<String> countryIdList = new ArrayList<>();
    protected List<String> leagueIdList = new ArrayList<>();

    protected String category_id;
    protected String category_tpl;

    protected String[] rollPlayTopicName;

    protected String[] seriesPlayTopicName;

    protected String[] scoreTopicName;

    /**
     * 下拉刷新
     */
    protected MaterialRefreshLayout matchRefresh;

    protected TextView tvSelected;

    protected View llSelected;

    protected ListView lvRollBall;

    /**
     * Cleared once onCreateView has issued the first load.
     */
    protected boolean requestData = true;

    protected int index;


    /**
     * Compared with category_tpl to pick the MQTT odds topic pattern and to decide whether
     * time_from is sent.
     */
    public static final String ROLL_TPL = "Inplay";

    public static final String SERIES_TPL = "Comb";
    public static final int ROLL_BALL = 256;
    /**
     * Request codes of the filter screen (roll ball, series). onActivityResult applies results
     * that come back with either.
     */
    public static final int SERIES = 272;
    /**
     * One QoS entry per topic, all zero, shared by both subscribe calls in subscribeTopic.
     */
    private int[] qos;

    /**
     * 赛事列表数据回调
     *
     * @param refresh
     * @param count
     */
    protected abstract void EventListRefreshCallback(boolean refresh, int count);


    protected abstract void initAdapter();


    @Override
    public void onDestroy() {
        super.onDestroy();
        myOkHttp.cancel(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = SharedPreferencesHelper.getInstance();
        mqttManager = MQTTManager.getInstance(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so inflation, setup and the first load run once per
        // fragment instance, and later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_roll_series, container, false);
            init();
            initAdapter();
            // The first load runs in refresh mode with isshow true, and that flag is passed on to
            // HttpUtils; pull-to-refresh and load-more pass false. If params is still null at this
            // point, getEventList returns without sending a request.
            getEventList(true, true);
            requestData = false;
        }
        return view;
    }


    protected void init() {

        view.setOnClickListener(this);
        view.findViewById(R.id.tvLook).setOnClickListener(this);

        tvBet = (TextView) view.findViewById(R.id.tvBet);

        tvBet.setOnClickListener(this);

        lvRollBall = (ListView) view.findViewById(R.id.lvRollBall);
        // init runs before initAdapter, so the header is added before any adapter is set on the
        // ListView, as older ListView versions require.
        initLvHeader();

        tvSelected = (TextView) view.findViewById(R.id.tvSelected);
        llSelected = view.findViewById(R.id.llSelected);

        matchRefresh = (MaterialRefreshLayout) view.findViewById(R.id.matchRefresh);

        matchRefresh.setLoadMore(true);

        matchRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resetting the page before the request makes a pull fetch the first page again.
                // About 800 ms later a MatchMainRefreshEvent(true) is also posted on EventBus.
                page = 1;
                getEventList(true, false);
                matchRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MatchMainRefreshEvent(true));
                    }
                }, 800);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The page is advanced before the request; onFail steps it back so a failed page
                // can be fetched again.
                page++;
                getEventList(false, false);
            }
        });
    }

    private void initLvHeader() {
        headView = LayoutInflater.from(getContext()).inflate(R.layout.roll_series_header, lvRollBall, false);
        rlRollSeriesHeader = headView.findViewById(R.id.rlRollSeriesHeader);
        headView.findViewById(R.id.imgFiltrate).setOnClickListener(this);
        lvRollBall.addHeaderView(headView);
    }


    /**
     * refresh picks between replacing and appending mData and which refresh indicator to close;
     * isshow is passed straight to HttpUtils.
     */
    protected void getEventList(final boolean refresh, boolean isshow) {
        if (params == null) {
            return;
        }
        params.getFilter().setPage(page + "");

        if (SERIES_TPL.equals(category_tpl)) {
            // Combined events are requested from the current Unix time in seconds, recomputed on
            // every call; for example 1700000000123 ms is sent as "1700000000".
            params.getFilter().setTime_from(System.currentTimeMillis() / 1000 + "");
        }

        HttpUtils.getInstance().sendJsonByPost(getContext(), R.string.load_pay, isshow, false, BaseRollSeriesFragment.this, MoneyBallConstant.MatchList, params, EventListResp.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                // The indicator is closed before parsing, so it stops even if handling the
                // response throws.
                closeRefresh(refresh);
                try {
                    EventListResp resp = (EventListResp) response;
                    if (refresh) {
                        // mData is cleared before the null checks, so a refresh whose response has
                        // no event list empties the list and reports a count of 0.
                        mData.clear();
                    }

                    if (resp == null || resp.getData() == null || resp.getData().getEvent_list() == null) {
                        EventListRefreshCallback(refresh, 0);
                        return;
                    }

                    mData.addAll(resp.getData().getEvent_list());

                    // Runs only on refresh, so load-more never reopens the first event.
                    if (refresh && !mData.isEmpty()) {
                        //默认展开第一个赛事
                        mData.get(0).setOpen(true);
                    }

                    // The count is the size of this page only, not the length of mData.
                    EventListRefreshCallback(refresh, resp.getData().getEvent_list().size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int ret, String msg) {
                closeRefresh(refresh);
                // Only load-more rolls the page back, and the page > 1 guard keeps it at 1 or
                // above.
                if (!refresh && page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Fills the caller's arrays at the same index as each event in mData, so both arrays need at
     * least mData.size() entries, and size sets the length of qos. For an event id 123, the odds
     * topic is "soccer/inplay/123/odds" in-play or "soccer/123/odds" combined, and the score topic
     * is "soccer/123/score".
     */
    protected void subscribeTopic(int size, String[] stringRules, String[] scoreStringRules) {
        qos = new int[size];
        for (int i = 0; i < mData.size(); i++) {
            EventListBean eventListBean = mData.get(i);


            switch (category_tpl) {

                case ROLL_TPL:
                    stringRules[i] = String.format("soccer/inplay/%s/odds", eventListBean.getEvent_id());
                    break;
                case SERIES_TPL:
                    stringRules[i] = String.format("soccer/%s/odds", eventListBean.getEvent_id());
                    break;
            }

            scoreStringRules[i] = String.format("soccer/%s/score", eventListBean.getEvent_id());
            qos[i] = 0;
        }
        mqttManager.subscribe(stringRules, qos, null,
                new MyIMqttActionListener(this));

        // The score subscription is only made when the score array has entries.
        if (scoreStringRules.length > 0) {
            mqttManager.subscribe(scoreStringRules,
                    qos,
                    null,
                    new MyIMqttActionListener(this));
        }
    }

    /**
     * Static, and it holds the fragment only weakly, so a pending MQTT callback does not keep a
     * destroyed fragment in memory.
     */
    public static class MyIMqttActionListener implements IMqttActionListener {
        private WeakReference<BaseRollSeriesFragment> weakReference;

        public MyIMqttActionListener(BaseRollSeriesFragment fragment) {
            weakReference = new WeakReference<BaseRollSeriesFragment>(fragment);
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {

        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            //订阅失败时重新订阅
            BaseRollSeriesFragment frag = weakReference.get();
            // If the fragment has already been collected, nothing is retried.
            if (frag == null) {
                return;
            }
            String[] stringRules = asyncActionToken.getTopics();
            // The QoS array is rebuilt from the token's own topics, all set to 0, because the
            // retry covers exactly the topics that failed.
            int[] qos = new int[stringRules.length];
            for (int i = 0; i < stringRules.length; i++) {
                qos[i] = 0;
            }
            // Passes itself again as the listener, so every failed subscribe is retried with the
            // same topics after MQTTManager.RESUBSCRIBE_DELAY.
            frag.mqttManager.resubscribeLater(stringRules, qos,
                    this);
        }
    }

    /**
     * Closes the pull indicator for a refresh and the load-more indicator otherwise.
     */
    private void closeRefresh(boolean refresh) {
        if (refresh) {
            matchRefresh.finishRefreshing();
        } else {
            matchRefresh.finishRefreshLoadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷新滚球和联赛
        if (resultCode == Activity.RESULT_OK && (requestCode == SERIES || requestCode == ROLL_BALL)) {

            ArrayList<String> areas = data.getStringArrayListExtra("areas");
            ArrayList<String> countrys = data.getStringArrayListExtra("countrys");
            ArrayList<String> competitions = data.getStringArrayListExtra("competitions");

            // Each filter list is replaced only when its extra is present, so a missing extra
            // keeps the previous filter.
            if (areas != null) {
                params.getFilter().setArea_id_list(areas);
            }
            if (countrys != null) {
                params.getFilter().setCountry_id_list(countrys);
            }
            if (competitions != null) {
                params.getFilter().setLeague_id_list(competitions);
            }

            // params now holds the new ids, and they go out with the next getEventList request.
            matchRefresh.updateListener();
        }
    }

    /**
     * Time of the last toast shown, shared by both overloads; -1 means none has been shown yet.
     */
    private long betClickTime = -1;

    protected void toast(int resId) {
        // Toasts are throttled to one per 1500 ms. For example, after a toast at t=1000 a call at
        // t=2000 is dropped because 2500 > 2000, while a call at t=2600 is shown.
        if (betClickTime > 0 && betClickTime + 1500 > System.currentTimeMillis()) {
            return;
        }
        betClickTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getContext(), resId, 0, new boolean[0]);
    }

    protected void toast(String msg) {
        if (betClickTime > 0 && betClickTime + 1500 > System.currentTimeMillis()) {
            return;
        }
        betClickTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getContext(), msg, 0, new boolean[0]);
    }

}
