/*
 * Shows a paged list of in-play soccer events for one category and keeps their scores live over
 * MQTT. onCreate builds one shared EventListParams filter from the "id" argument. onCreateView
 * inflates the list once and loads page 1. Pull-to-refresh and load-more both call getEventList,
 * which clears or appends mData and then hands the total row count to setDataSubscribe. That
 * method toggles load-more and subscribes one soccer/<event_id>/score topic per row, in mData
 * order, and MQTTMsgEvent uses that order to patch the matching row. EventBus registration follows
 * onResume, onSkipDetailCallback and onDestroy, and the first flag decides when onResume calls
 * updateListener.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.valradex.MQTTManager;
import com.valradex.MQTTMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.event.MatchMainRefreshEvent;
import me.zalverel.bean.req.EventListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.EventListResp;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.rollball_series.adapter.RollBallNewEditionAdapter;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.SharedPreferencesHelper;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RollBallNewEditionFragment extends BaseFragment implements RollBallNewEditionAdapter.RollBallNewEditionListener {

    private View view;
    /**
     * Rows shown by the adapter; initAdapter passes this same list instance to it, so it is only
     * cleared and refilled, never replaced, and index i here matches scoreTopicName[i].
     */
    private List<EventListBean> mData = new ArrayList<>();
    private RollBallNewEditionAdapter adapter;
    private ListView lvRollBall;
    private MaterialRefreshLayout refreshRollBall;
    /**
     * One-based page number; raised before a load-more request, lowered again if that request
     * fails, and reset to 1 on pull-to-refresh.
     */
    private int page = 1;
    /**
     * Kept as text because the filter bean takes strings; setDataSubscribe parses it back to find
     * the page boundary.
     */
    private String pageSize = "15";
    private List<String> status = new ArrayList<>();
    private List<String> guessStatus = new ArrayList<>();
    private List<String> areaIdList = new ArrayList<>();
    private List<String> countryIdList = new ArrayList<>();
    private List<String> leagueIdList = new ArrayList<>();
    private String category_id;
    private EventListParams params;
    private SharedPreferencesHelper instance;
    private int[] qos;
    /**
     * Topics from the latest non-empty subscribeTopic call, one per mData row in the same order;
     * null until then.
     */
    private String[] scoreTopicName;
    private MQTTManager mqttManager;
    /**
     * onSkipDetailCallback sets this to true and onResume consumes it; onCreateView clears it so
     * the first resume does not call updateListener on top of the initial load.
     */
    private boolean first = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tied to this fragment before dropping the last score topics and
        // the EventBus registration.
        myOkHttp.cancel(this);
        if (scoreTopicName != null && mqttManager != null)
            mqttManager.unsubscribe(scoreTopicName);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume because onSkipDetailCallback unregisters; the isRegistered
        // check avoids EventBus rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (first) {
            first = false;
            refreshRollBall.updateListener();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = SharedPreferencesHelper.getInstance();
        mqttManager = MQTTManager.getInstance(getContext());
        // getArguments() must carry an "id" string, and a fragment created without arguments fails
        // here. iniReq reads category_id, so it has to run after this line.
        category_id = getArguments().getString("id");
        iniReq();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses the list, adapter and rows and
        // does not reload page 1.
        if (view == null) {
            view = inflater.inflate(R.layout.listview_layout, container, false);
            initView();
            initAdapter();
            first = false;
            initData();
        }
        return view;
    }

    private void initData() {
        getEventList(true);
    }

    private void getEventList(final boolean b) {
        // b is true for a refresh, which replaces the rows, and false for load-more, which appends
        // them.
        if (params != null) {
            // The page is written into the shared filter bean on each call; for example, the
            // second load-more sends "3".
            params.getFilter().setPage(page + "");
            HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.MatchList, params, EventListResp.class, new OkHttpCallback() {
                @Override
                public void onSuccess(BaseResp resp) {
                    // The spinner for this request kind stops before parsing, so it also stops
                    // when the body is empty or parsing throws.
                    closeRefresh(b);
                    try {
                        EventListResp eventListResp = (EventListResp) resp;
                        if (b)
                            mData.clear();
                        // An empty response passes 0, which always turns load-more off because
                        // pageSize times page is at least 15, and skips subscribing.
                        if (eventListResp == null || eventListResp.getData() == null || eventListResp.getData().getEvent_list() == null) {
                            setDataSubscribe(0);
                            return;
                        }
                        mData.addAll(eventListResp.getData().getEvent_list());
                        // Only a refresh expands the first row; appended pages leave open states
                        // alone.
                        if (b && !mData.isEmpty())
                            mData.get(0).setOpen(true);
                        // Passes the total row count, not the size of this page, because the
                        // boundary check compares it with pageSize times page.
                        setDataSubscribe(mData.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    closeRefresh(b);
                    // Undoes the increment made in onRefreshLoadMore so the next load-more asks
                    // for the same page; a failed refresh leaves page at 1.
                    if (!b)
                        page--;
                }
            });
        }
    }

    private void setDataSubscribe(int size) {
        adapter.setFirst(false);
        // A total count below pageSize times page means the last page. For example, on page 2,
        // 24 < 30 hides load-more; 30 keeps it on.
        if (Integer.valueOf(pageSize) * page > size) {
            adapter.setNoMoreData(true);
            refreshRollBall.setLoadMore(false);
        } else {
            adapter.setNoMoreData(false);
            refreshRollBall.setLoadMore(true);
        }
        adapter.notifyDataSetChanged();
        subscribeTopic(size);
    }

    /**
     * 订阅每场比赛的比分主题 soccer/event_id/score
     */
    protected void subscribeTopic(int size) {
        // With zero rows, the previous topic array stays as it is; MQTTMsgEvent skips topics
        // whose row is no longer in mData.
        if (size == 0)
            return;
        // Rebuilds topics for every row, including rows from earlier pages, so topic index i
        // always names mData.get(i).
        scoreTopicName = new String[size];
        qos = new int[size];
        for (int i = 0; i < mData.size(); i++) {
            EventListBean b = mData.get(i);
            scoreTopicName[i] = String.format("soccer/%s/score", b.getEvent_id());
            qos[i] = 0;
        }
        if (scoreTopicName.length > 0) {
            mqttManager.subscribe(scoreTopicName, qos, null, new MyIMqttActionListener(this));
        }
        for (String name : scoreTopicName) {
            LogUtil.e("mqtt", "比分和时间主题 " + name);
        }
    }

    /**
     * Static, and holds the fragment only weakly, so a pending subscribe callback does not keep a
     * destroyed fragment alive; onSuccess only logs the confirmed topics.
     */
    public static class MyIMqttActionListener implements IMqttActionListener {

        private WeakReference<RollBallNewEditionFragment> weakReference;

        public MyIMqttActionListener(RollBallNewEditionFragment rollballFragment) {
            this.weakReference = new WeakReference<>(rollballFragment);
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            String[] topics = asyncActionToken.getTopics();
            for (int i = 0; i < topics.length; i++) {
                LogUtil.e("mqtt", "订阅主题成功=" + topics[i]);
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            // Once the fragment has been collected, a failure ends the retry chain.
            RollBallNewEditionFragment rollballFragment = weakReference.get();
            if (rollballFragment == null)
                return;
            String[] topics = asyncActionToken.getTopics();
            int[] qos = new int[topics.length];
            for (int i = 0; i < topics.length; i++) {
                qos[i] = 0;
            }
            // Resubscribes the same topics at QoS 0 after MQTTManager.RESUBSCRIBE_DELAY and reuses
            // this listener, so every further failure repeats the attempt until the fragment is
            // collected.
            rollballFragment.mqttManager.resubscribeLater(topics, qos, this);
        }
    }

    private void initView() {
        refreshRollBall = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        // Load-more starts enabled; setDataSubscribe turns it off once a response ends short of a
        // full page.
        refreshRollBall.setLoadMore(true);
        lvRollBall = (ListView) view.findViewById(R.id.lvRollBall);
        refreshRollBall.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                getEventList(true);
                // One second after a refresh starts, a MatchMainRefreshEvent(true) is posted on
                // the default EventBus.
                refreshRollBall.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MatchMainRefreshEvent(true));
                    }
                }, 1000);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                page++;
                getEventList(false);
            }
        });
    }

    private void initAdapter() {
        // The adapter receives mData itself, so edits made here appear after notifyDataSetChanged.
        // This fragment is its listener for onSkipDetailCallback.
        adapter = new RollBallNewEditionAdapter(getContext(), mData, R.layout.rollball_item, category_id, getFragmentManager());
        adapter.setRollBallNewEditionListener(this);
        lvRollBall.setAdapter(adapter);
    }

    private void iniReq() {
        EventListParams.FilterBean filterBean = new EventListParams.FilterBean();
        filterBean.setPage("1");
        filterBean.setPage_size(pageSize);
        filterBean.setCategory_id(category_id);
        // status and guess_status each ask for "1"; the area, country and league lists are sent
        // empty.
        status.add("1");
        filterBean.setStatus(status);
        guessStatus.add("1");
        filterBean.setGuess_status(guessStatus);
        filterBean.setArea_id_list(areaIdList);
        filterBean.setCountry_id_list(countryIdList);
        filterBean.setLeague_id_list(leagueIdList);
        // This params object is reused by every later request.
        params = new EventListParams(new UserReq(), filterBean);
    }

    private void closeRefresh(boolean b) {
        // true ends the pull-to-refresh spinner and false ends the load-more spinner.
        if (b)
            refreshRollBall.finishRefresh();
        else
            refreshRollBall.finishRefreshLoadMore();
    }

    /**
     * 监听接收到的滚球订阅事件
     */
    @Subscribe
    public void MQTTMsgEvent(MQTTMessage msg) {
        // There is nothing to match until a non-empty page has been subscribed.
        if (scoreTopicName == null || scoreTopicName.length <= 0)
            return;
        for (int i = 0; i < scoreTopicName.length; i++) {
            LogUtil.e("mqtt", "滚球比分和时间主题  " + msg.getTopic() + "   消息" + msg.getMessage());
            // Linear search: the index of the matching topic is the index of the row to patch.
            if (msg.getTopic().equals(scoreTopicName[i])) {
                // A topic array from an older, longer list can outrun mData after a refresh
                // returns fewer rows; such messages are dropped.
                if (i >= mData.size())
                    return;
                // The JSON payload maps onto MQTTScoreEvent; its scores, half score, elapsed time
                // and process fields are copied into the row before the list redraws.
                MQTTScoreEvent scoreEvent = new Gson().fromJson(msg.getMessage(), MQTTScoreEvent.class);
                mData.get(i).setHome_score(scoreEvent.getHome_score());
                mData.get(i).setAway_score(scoreEvent.getAway_score());
                mData.get(i).setEvent_elapsed_time(scoreEvent.getEvent_elapsed_time());
                mData.get(i).setEvent_process_status(scoreEvent.getEvent_process_status());
                mData.get(i).setEvent_process_description(scoreEvent.getEvent_process_description());
                mData.get(i).setHalf_score(scoreEvent.getHalf_score());
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onSkipDetailCallback() {
        // Invoked through the adapter's listener. It stops live updates, and because first is true
        // again, the next onResume re-registers and calls updateListener.
        first = true;
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
