/*
 * Shows the in-play odds list for one event and keeps it current over MQTT. An EventInfoResp
 * posted on EventBus replaces the list and subscribes, at QoS 0, to soccer/inplay/<event_id>/odds.
 * Each MQTTMessage on that topic then replaces the entry with the same sp, or appends it if there
 * is none. Tapping an option builds a RollBallBettingResp from the list entry and the event info,
 * and opens the betting dialog if a network is available. Pull-to-refresh only calls the
 * RollGuessRefreshListener that the host sets. The fragment is registered on EventBus in onCreate
 * and unregistered in onDestroy.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.valradex.MQTTManager;
import com.valradex.MQTTMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.EventInfoResp;
import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter.RollDetailListAdapter;
import me.zalverel.module.guess.soccer.rollball_series.RollBallBettingDialog;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.ToastUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description  赛事详情中 竞彩 滚球
 */

public class RollGuessingFragment extends Fragment implements RollDetailListAdapter.RollDetailListener {

    private View view;
    /**
     * The adapter holds this same list, so it is only changed in place with clear, add, addAll and
     * set, and never reassigned after initView.
     */
    private List<SpListBean> spList;
    private RollDetailListAdapter rollDetailListAdapter;
    private ListView lvRoll;
    private View llStatusInfo;
    private MaterialRefreshLayout matchRefresh;
    private RollBallBettingDialog rollBallBettingDialog;
    /**
     * The last event info received; onSelected reads the team names and the event id from it, so a
     * tap needs at least one non-empty EventInfoResp first.
     */
    private EventInfoResp.DataBean data;
    private String event_id, topicName;
    private MQTTManager mqttManager;
    private int statusCode;
    private String competitionId;


    public static RollGuessingFragment newInstance() {
        RollGuessingFragment fragment = new RollGuessingFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        statusCode = getArguments().getInt("statusCode");
        competitionId = getArguments().getString("competitionId");
        // The dialog is created once per fragment instance and reused for every bet tap.
        if (rollBallBettingDialog == null) {
            rollBallBettingDialog = new RollBallBettingDialog();
        }
        mqttManager = MQTTManager.getInstance(
                getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once, but the adapter below is attached again on every
        // onCreateView.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_roll_guess, container, false);
            initView();
        }
        initAdapter();
        return view;
    }

    private void initAdapter() {
        if (rollDetailListAdapter == null) {
            // initView must have run first, because it creates spList, which the adapter is given
            // here.
            rollDetailListAdapter = new RollDetailListAdapter(getContext(), this, spList, R.layout.guess_hot_item);
        }
        rollDetailListAdapter.setListener(this);
        lvRoll.setAdapter(rollDetailListAdapter);
    }

    private void initView() {
        spList = new ArrayList<>();
        lvRoll = (ListView) view.findViewById(R.id.lv_hot);
        llStatusInfo = view.findViewById(R.id.ll_statusInfo);
        matchRefresh = (MaterialRefreshLayout) view.findViewById(R.id.matchRefresh);
        matchRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // With no listener set, the pull does nothing; the spinner stops when the next
                // EventInfoResp arrives.
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }
        });
    }


    /**
     * 赛事信息
     */
    @Subscribe
    public void eventInfoData(EventInfoResp eventInfoResp) {
        // This runs before the null check so the refresh spinner stops even when the response is
        // empty.
        rollDetailListAdapter.setFirst(false);
        matchRefresh.finishRefreshing();
        // An empty response keeps the previous rows and only redraws them.
        if (eventInfoResp == null || eventInfoResp.getData() == null || eventInfoResp.getData().getSp_list() == null) {
            rollDetailListAdapter.notifyDataSetChanged();
            return;
        }
        spList.clear();
        data = eventInfoResp.getData();
        event_id = data.getEvent_id();
        spList.addAll(eventInfoResp.getData().getSp_list());

        // For example, event_id "123" gives "soccer/inplay/123/odds".
        topicName = String.format("soccer/inplay/%s/odds", event_id);
        // Each new event info subscribes again; a failed subscribe goes to
        // MyIMqttActionListener.onFailure.
        mqttManager.subscribe(topicName, 0, null, new MyIMqttActionListener(this));
        rollDetailListAdapter.notifyDataSetChanged();
    }

    /**
     * Mqtt 监听
     */
    @Subscribe
    public void mqttMsgEvent(MQTTMessage mqttMessage) {
        // The topic is rebuilt from the current event_id, so messages for any other event are
        // dropped here.
        String topicName2 = String.format("soccer/inplay/%s/odds", event_id);
        if (!mqttMessage.getTopic().equals(topicName2))
            return;
        String messages = mqttMessage.getMessage();
        // Each payload is parsed as one SpListBean.
        SpListBean spListBean = new Gson().fromJson(messages, SpListBean.class);
        boolean isNew = true;
        if (spListBean != null) {
            // Linear search by sp: the first entry with a matching, non-null sp is replaced;
            // entries with a null sp never match.
            for (int i = 0; i < spList.size(); i++) {
                String sp = spList.get(i).getSp();
                if (sp != null && sp.equals(spListBean.getSp())) {
                    isNew = false;
                    LogUtil.e("mqtt", "滚球详情赔率 " + mqttMessage.getMessage());
                    spList.set(i, spListBean);
                    // Only row i is redrawn, through the adapter's own
                    // notifyDataSetChanged(lvRoll, i), after it is marked as a local update.
                    rollDetailListAdapter.setLocalUpdate(true);
                    rollDetailListAdapter.notifyDataSetChanged(lvRoll, i);
                    break;
                }
            }
            // An sp that matched no entry is appended, and the whole list is redrawn.
            if (isNew) {
                spList.add(spListBean);
                rollDetailListAdapter.notifyDataSetChanged();
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Holds the fragment through a WeakReference, so a pending subscribe callback does not keep
     * the fragment alive; it is static so it has no hidden reference to the fragment either.
     */
    public static class MyIMqttActionListener implements IMqttActionListener {
        private WeakReference<RollGuessingFragment> weakReference;

        public MyIMqttActionListener(RollGuessingFragment rollDetailActivity) {
            weakReference = new WeakReference<>(rollDetailActivity);
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {

        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable e) {
            RollGuessingFragment rollDetailActivity = weakReference.get();
            if (rollDetailActivity == null) {
                return;
            }
            // Retries the same topics at QoS 0 with this same listener after
            // MQTTManager.RESUBSCRIBE_DELAY. It keeps retrying until a subscribe succeeds or the
            // fragment is collected.
            String[] topicNeedToSubscribe = asyncActionToken.getTopics();
            // One QoS entry per topic from the failed token, all set to 0 to match the first
            // subscribe.
            int[] qos = new int[topicNeedToSubscribe.length];
            for (int i = 0; i < topicNeedToSubscribe.length; i++) {
                qos[i] = 0;
            }
            rollDetailActivity.mqttManager.resubscribeLater(topicNeedToSubscribe, qos, this);
        }
    }

    /**
     * -1 means no toast has been shown yet, so the first toast is never throttled.
     */
    private long betClickTime = -1;

    @Override
    public void onSelected(int groupPosition, int childPosition) {
        // Builds a one-element list from the tapped entry (groupPosition) and option
        // (childPosition), plus the team names and event id from data.
        List<RollBallBettingResp> dataList = new ArrayList<>();
        dataList.add(new RollBallBettingResp(spList.get(groupPosition).getOp_list().get(childPosition).getName(),
                spList.get(groupPosition).getName(),
                data.getHome_team(),
                data.getAway_team(),
                spList.get(groupPosition).getOp_list().get(childPosition).getOdds(),
                data.getEvent_id(),
                spList.get(groupPosition).getOp_list().get(childPosition).getOid(),
                spList.get(groupPosition).getOp_list().get(childPosition).getOp(),
                spList.get(groupPosition).getSp(),
                spList.get(groupPosition).getOp_list().get(childPosition).getHeader())
        );

        if (NetworkUtil.isNetworkAvailable(getContext())) {
            rollBallBettingDialog.setmData(dataList, true);
            rollBallBettingDialog.show(getFragmentManager(), "rollBall_bet");
        } else {
            toast(R.string.networkHint);
        }
    }

    protected void toast(int resId) {
        // Throttles the toast to once per 1500 ms: after one shown at t=1000, a call at t=2000 is
        // dropped (1000+1500 > 2000), and a call at t=2600 is shown.
        if (betClickTime > 0 && betClickTime + 1500 > System.currentTimeMillis()) return;
        betClickTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getContext(), resId, Toast.LENGTH_SHORT);
    }

    /**
     * Set by the host; it is called on pull-to-refresh and may be null.
     */
    private RollGuessRefreshListener refreshListener;

    public interface RollGuessRefreshListener {
        void onRefresh();
    }

    public void setRefreshListener(RollGuessRefreshListener listener) {
        this.refreshListener = listener;
    }

    private void animItem(int position) {
        int visibilePosition = position - lvRoll.getFirstVisiblePosition();
        if (visibilePosition >= 0) {
            View view = lvRoll.getChildAt(visibilePosition);
            ListViewHolder mHolder = (ListViewHolder) view.getTag();//每一个item都是同一种类型
        }
    }
}
