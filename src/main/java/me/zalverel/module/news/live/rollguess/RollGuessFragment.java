/*
 * Shows live betting odds for one competition and keeps them current from MQTT pushes. onCreate
 * reads competitionId and categoryId from the arguments and registers with EventBus. setupViews
 * builds the list and starts an auto refresh, whose listener calls requestEventInfo. A successful
 * load fills spList, the list shared with oddsAdapter, and subscribes to the competition's odds
 * topic. mqttMsgEvent then merges each pushed odds entry into that same list by its sp key, and
 * OddsSubscribeListener retries any subscription that fails.
 */
package me.zalverel.module.news.live.rollguess;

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
import me.zalverel.task.HttpManager;
import me.zalverel.task.ResultCallback;
import me.zalverel.bean.req.EventInfoParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.LogUtil;
import me.zalverel.hci.R;
import me.zalverel.module.common.model.GuessDataModel;
import me.zalverel.module.guess.soccer.matchdetail.tabs.odds.adapter.OddsAdapter;
import com.valradex.MqttClientManager;
import com.valradex.MqttMessageEvent;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 滚球竞猜
 */
public class RollGuessFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private List<SpListBean> spList;//赔率集合
    private OddsAdapter oddsAdapter;
    /**
     * Topic "soccer/inplay/<competitionId>/odds", built after each successful load; mqttMsgEvent
     * builds the same string to filter messages.
     */
    private String oddsTopic;
    private EventInfoResp.DataBean eventData;
    private MaterialRefreshLayout refreshLayout;
    private String competitionId;
    private String categoryId;
    /**
     * Shared MQTT client, also read by OddsSubscribeListener when it schedules a resubscribe.
     */
    private MqttClientManager mqttManager;

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so no MQTT events reach this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private GuessDataModel dataModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // The fragment must be created with an arguments bundle; competitionId is both the
        // request's event id and part of the MQTT topic.
        competitionId = getArguments().getString("competitionId");
        categoryId = getArguments().getString("categoryId");

        if (dataModel == null) {
            dataModel = new GuessDataModel();
        }

        mqttManager = MqttClientManager.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation, but setupViews still runs every time,
        // so the list, the adapter and the auto refresh are created anew.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_roll_guess, container, false);
        }

        setupViews();

        return rootView;
    }

    private void setupViews() {
        spList = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.rvHot);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Rows flagged with nullData use the no-data layout; all other rows use the odds item
        // layout.
        oddsAdapter = new OddsAdapter(getContext(), spList, true, new ItemLayoutProvider<SpListBean>() {
            @Override
            public int getLayoutId(SpListBean myItem, int position) {
                if (myItem.isNullData()) {
                    return R.layout.list_no_data_item;
                }
                return R.layout.guess_hot_item;
            }
        });
        recyclerView.setAdapter(oddsAdapter);

        refreshLayout = rootView.findViewById(R.id.matchRefresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestEventInfo();
            }
        });

        // Fires the refresh listener at once, so requestEventInfo also performs the first load.
        refreshLayout.autoRefresh();
    }

    /**
     * Receives every MqttMessageEvent and ignores topics for other competitions. A pushed entry
     * replaces the row with an equal sp and updates only that row with highlighting; otherwise it
     * is appended. For example, with rows sp "A" and "B", a push for "B" replaces index 1, and a
     * push for "C" becomes index 2.
     */
    @Subscribe
    public void mqttMsgEvent(MqttMessageEvent event) {
        String topic = event.getTopic();
        if (topic.equals(String.format("soccer/inplay/%s/odds", competitionId))) {
            String message = event.getMessage();
            SpListBean spListBean = new Gson().fromJson(message, SpListBean.class);
            // Skips a message that Gson turns into null.
            if (spListBean == null) return;
            boolean notFind = true;
            for (int i = 0; i < spList.size(); i++) {
                String sp = spList.get(i).getSp();
                if (sp != null && sp.equals(spListBean.getSp())) {
                    LogUtil.d("mqtt", "滚球详情赔率 " + event.getMessage());
                    notFind = false;
                    spList.set(i, spListBean);
                    oddsAdapter.setHighlight(true);
                    oddsAdapter.notifyItemChanged(i);
                    return;
                }
            }

            if (notFind) {
                spList.add(spListBean);
                oddsAdapter.notifyDataSetChanged();
                return;
            }
        }
    }


    private void requestEventInfo() {
        EventInfoParams params = new EventInfoParams();
        params.setCtx(new UserReq());
        params.setEvent_id(competitionId);
        params.setCategory_id(categoryId);

        HttpManager.getInstance().request(this, ApiUrls.EVENT_INFO, params, EventInfoResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp resp) {

                EventInfoResp eventInfoResp = (EventInfoResp) resp;
                // The response is posted before it is checked, so subscribers receive it even when
                // it carries no odds.
                EventBus.getDefault().post(eventInfoResp);
                refreshLayout.finishRefresh();
                if (eventInfoResp == null || eventInfoResp.getData() == null || eventInfoResp.getData().getSp_list() == null) {

                    // Shows a single no-data row. The list is not cleared here, so any rows from
                    // an earlier load stay in front of it.
                    SpListBean nullData = new SpListBean();
                    nullData.setNullData(true);
                    spList.add(nullData);
                    oddsAdapter.notifyDataSetChanged();
                    return;
                }

                // Clears first so a refresh replaces the odds rather than adding to them.
                spList.clear();
                eventData = eventInfoResp.getData();
                oddsAdapter.setEventData(eventData);
                spList.addAll(eventData.getSp_list());

                oddsTopic = String.format("soccer/inplay/%s/odds", competitionId);
                // Subscribes with QoS 0 after every successful load. The listener holds the
                // fragment only weakly.
                mqttManager.subscribe(oddsTopic, 0, null, new OddsSubscribeListener(RollGuessFragment.this));

                oddsAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure, subscribers still get an empty EventInfoResp, and the list keeps its
                // previous rows.
                EventBus.getDefault().post(new EventInfoResp());
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Static and holding a WeakReference, so a pending MQTT callback does not keep a destroyed
     * fragment in memory. Once the fragment is collected, failures are dropped.
     */
    public static class OddsSubscribeListener implements IMqttActionListener {


        private WeakReference<RollGuessFragment> fragmentRef;

        public OddsSubscribeListener(RollGuessFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(IMqttToken token) {
        }

        @Override
        public void onFailure(IMqttToken token, Throwable throwable) {
            RollGuessFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // 订阅失败时隔 MQTTManager.RESUBSCRIBE_DELAY 以 QoS 0 重新订阅
            String[] topics = token.getTopics();
            // Builds one zero per topic, e.g. one topic gives {0}, so each retry uses the same QoS
            // 0 as the first subscribe.
            int[] qos = new int[topics.length];
            for (int i = 0; i < topics.length; i++) {
                qos[i] = 0;
            }
            // Passes itself again as the listener, so a retry that also fails schedules another
            // retry.
            fragment.mqttManager.resubscribeLater(topics, qos, this);
        }
    }
}
