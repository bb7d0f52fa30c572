/*
 * Shows the in-play odds list for one match and keeps it current from two sources: an HTTP fetch
 * of the event info, run on pull-to-refresh, and MQTT odds messages delivered through EventBus.
 * Each successful load replaces spList, stores the event id and subscribes to that event's odds
 * topic. mqttMsgEvent then uses the same event id to match incoming messages, and it replaces a
 * row whose sp equals the new one or appends the new one. EventBus registration spans onCreate to
 * onDestroy, and the subscribe listener holds the fragment weakly and reschedules the subscription
 * when it fails.
 */
package me.zalverel.module.guess.soccer.matchdetail.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.ItemLayoutProvider;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.adapter.OddsAdapter;
import me.zalverel.module.common.model.GuessDataModel;
import me.zalverel.task.HttpManager;
import me.zalverel.task.ResultCallback;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.LogUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.valradex.MqttClientManager;
import com.valradex.MqttMessageEvent;

public class RollGuessFragment extends Fragment {

    private View rootView;
    private int statusCode;

    private GuessDataModel presenter;
    private RollGuessCallback callback;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private String competitionId;
    private String categoryId;
    private String eventId;
    private EventInfoResp.DataBean eventData;
    private List<SpListBean> spList;

    private OddsAdapter rollAdapter;
    private MqttClientManager mqttManager;
    private String oddsTopic;


    public static RollGuessFragment newInstance() {
        RollGuessFragment fragment = new RollGuessFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register in onCreate, so no events reach a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        statusCode = getArguments().getInt("statusCode");
        competitionId = getArguments().getString("competitionId");
        categoryId = getArguments().getString("categoryId");


        if (presenter == null) {
            presenter = new GuessDataModel();
        }

        // Both load paths subscribe through this manager, so it must exist before any response
        // arrives.
        mqttManager = MqttClientManager.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_roll_guess, container, false);
        }
        setupList();
        return rootView;
    }

    private void setupList() {
        spList = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvHot);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Rows flagged with isNullData get the empty-state layout, and every other row gets the
        // hot-odds item layout.
        rollAdapter = new OddsAdapter(getContext(), spList, true, new ItemLayoutProvider<SpListBean>() {
            @Override
            public int getLayoutId(SpListBean gameBean, int position) {
                if (gameBean.isNullData()) {
                    return R.layout.list_no_data_item;
                }
                return R.layout.guess_hot_item;
            }
        });


        recyclerView.setAdapter(rollAdapter);
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.matchRefresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadEventInfo();
            }
        });

        // Runs after the refresh listener is set, so a refresh started here reaches loadEventInfo.
        refreshLayout.autoRefresh();
    }

    private void loadEventInfo() {

        EventInfoParams eventRequest = new EventInfoParams();
        eventRequest.setCtx(new UserReq());
        // The competition id from the arguments is sent as the event id. The event id used for
        // MQTT is the one that comes back in the response.
        eventRequest.setEvent_id(competitionId);
        eventRequest.setCategory_id(categoryId);



        HttpManager.getInstance().request(this, ApiUrls.EVENT_INFO, eventRequest, EventInfoResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {

                // The spinner is stopped first so that it ends whichever branch follows.
                refreshLayout.finishRefreshing();

                EventInfoResp eventInfoResp = (EventInfoResp) resp;
                if (eventInfoResp != null && eventInfoResp.getData() != null && eventInfoResp.getData().getSp_list() != null) {

                    // The list is cleared only once the response has data, so a failed or empty
                    // response leaves earlier rows in place.
                    spList.clear();

                    eventData = eventInfoResp.getData();
                    eventId = eventData.getEvent_id();
                    spList.addAll(eventInfoResp.getData().getSp_list());


                    // The topic is built from the returned event id, e.g. event 123 gives
                    // soccer/inplay/123/odds, and it must match the string rebuilt in
                    // mqttMsgEvent.
                    oddsTopic = String.format("soccer/inplay/%s/odds", eventId);
                    // A new OddsListener is created per load, so a failed subscribe can be retried
                    // against this fragment.
                    mqttManager.subscribe(oddsTopic, 0, null, new OddsListener(RollGuessFragment.this));


                    rollAdapter.setEventData(eventInfoResp.getData());
                    rollAdapter.notifyDataSetChanged();


                } else {
                    // With no usable data, one placeholder row flagged as null data is appended so
                    // that the adapter shows the no-data layout.
                    SpListBean emptySp = new SpListBean();
                    emptySp.setNullData(true);
                    spList.add(emptySp);

                    rollAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(int errorCode, String msg) {
                refreshLayout.finishRefreshing();


            }
        });
    }

    /**
     * Same handling as the HTTP success path, for an EventInfoResp posted on EventBus rather than
     * fetched here.
     */
    @Subscribe
    public void eventInfoData(EventInfoResp eventInfoResp) {
        refreshLayout.finishRefresh();

        if (eventInfoResp != null && eventInfoResp.getData() != null && eventInfoResp.getData().getSp_list() != null) {
            spList.clear();

            eventData = eventInfoResp.getData();
            eventId = eventData.getEvent_id();
            spList.addAll(eventInfoResp.getData().getSp_list());


            oddsTopic = String.format("soccer/inplay/%s/odds", eventId);
            mqttManager.subscribe(oddsTopic, 0, null, new OddsListener(this));


            rollAdapter.setEventData(eventInfoResp.getData());
            rollAdapter.notifyDataSetChanged();


        } else {
            SpListBean emptySp = new SpListBean();
            emptySp.setNullData(true);
            spList.add(emptySp);

            rollAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void mqttMsgEvent(MqttMessageEvent mqttMessageEvent) {
        String topic = mqttMessageEvent.getTopic();
        boolean isListAdd = true;


        // Only messages on the current event's odds topic are handled. Before any load, eventId is
        // null and the formatted topic contains the text null.
        if (topic.equals(String.format("soccer/inplay/%s/odds", eventId))) {
            // The payload is parsed as a single SpListBean.
            SpListBean sp = new Gson().fromJson(mqttMessageEvent.getPayload(), SpListBean.class);
            if (sp != null) {


                // Rows are matched by their sp value. The first equal row is replaced, the adapter
                // is flagged that odds changed, only that row is refreshed, and the loop stops
                // there.
                for (int i = 0; i < spList.size(); i++) {
                    SpListBean item = spList.get(i);
                    if (item.getSp() != null && item.getSp().equals(sp.getSp())) {


                        isListAdd = false;

                        LogUtil.info("mqtt", "滚球详情赔率 " + mqttMessageEvent.getPayload());
                        spList.set(i, sp);
                        rollAdapter.setOddsChanged(true);
                        rollAdapter.notifyItemChanged(i);

                        break;
                    }
                }

                // An sp not yet in the list is appended, which needs a full refresh.
                if (isListAdd) {
                    spList.add(sp);
                    rollAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setCallback(RollGuessCallback callback) {
        this.callback = callback;
    }

    public interface RollGuessCallback {

    }


    /**
     * Static, and holding the fragment through a WeakReference, so a pending MQTT callback does
     * not keep the fragment alive. If the fragment has been collected, the failure is ignored.
     */
    public static class OddsListener implements IMqttActionListener {
        private WeakReference<RollGuessFragment> fragment;

        public OddsListener(RollGuessFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        /**
         * A successful subscribe needs no action here.
         */
        @Override
        public void onSuccess(IMqttToken iMqttToken) {

        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            RollGuessFragment activity = fragment.get();
            if (activity == null) {
                return;
            }
            // Retry the subscription for every topic of the failed token with QoS 0
            String[] topics = iMqttToken.getTopics();
            int[] qos = new int[topics.length];
            for (int i = 0; i < topics.length; i++) {
                qos[i] = 0;
            }
            // This listener is passed again, so a repeated failure triggers another attempt each
            // time, MQTTManager.RESUBSCRIBE_DELAY later.
            activity.mqttManager.resubscribeLater(topics, qos, this);
        }
    }

}
