/*
 * Live-score page. It first shows rows cached in the local database, then loads through
 * getInstantMatchInfoList. It subscribes to one MQTT score topic per listed row. MQTT messages
 * arrive through EventBus in MQTTMsgEvent, which finds the row by topic index and redraws it.
 * Topics are released in onDestroy. When the page becomes visible, it sets the shared date to
 * today.
 */
package me.zalverel.module.competition;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.valradex.MQTTManager;
import com.valradex.MQTTMessage;

import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.bean.resp.MQTTScoreEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.competition.adapter.MatchListInfoAdapter;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述:实时比分 单个fragment
 */

public class MatchInstantFragment extends BaseInstantScoreFragment {

    private MQTTManager mqttManager;
    private String[] scoreTopicName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mqttManager = MQTTManager.getInstance(getContext());
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // Unsubscribes only if mqttSubscribe actually built topics.
        if (scoreTopicName != null && scoreTopicName.length > 0) {
            mqttManager.unsubscribe(scoreTopicName);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        rlTitle.setVisibility(View.GONE);

        mockStrList = MatchScoreItemInfoDB.getDBList(HciApplication.getContext(), 1, 15, null, null); //从数据库读取缓存数据
        adapter = new MatchListInfoAdapter(getContext(), this, mockStrList, getActivity(), R.string.noDataMatch, R.drawable.data_no, true);

        mListView.setAdapter(adapter);
    }

    @Override
    protected List<MatchScoreItemInfoDB> listInterface(InstantMatch match, InstantDetailReq req) {
        return match.getInstantMatchInfoList(req, curTimeline);
    }

    @Override
    protected void mqttSubscribe() {
        if (mockStrList != null && mockStrList.size() > 0) {
            // Topic index i matches list row i, and MQTTMsgEvent relies on this. For example,
            // competition id 42 gives "soccer/42/score". QoS is 0 for every topic.
            scoreTopicName = new String[mockStrList.size()];
            int[] qos = new int[mockStrList.size()];
            MatchScoreItemInfoDB itemInfo;

            for (int i = 0; i < mockStrList.size(); i++) {
                itemInfo = mockStrList.get(i);
                scoreTopicName[i] = String.format("soccer/%s/score", itemInfo.getCompetitionId());
                qos[i] = 0;
            }
            mqttManager.subscribe(scoreTopicName, qos);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The shared date becomes today's date in the format TimeUtils.getStrTimeYMD produces,
            // and the filter screen is then opened with that date.
            InstantScoreMainFragment.date = TimeUtils.getStrTimeYMD(System.currentTimeMillis());
        }
    }

    @Subscribe
    public void MQTTMsgEvent(MQTTMessage message) {
        if (scoreTopicName != null && scoreTopicName.length > 0) {
            for (int i = 0; i < scoreTopicName.length; i++) {
                LogUtil.e("mqtt", "即时比分和时间主题  " + message.getTopic() + "   消息" + message.getMessage());
                // The first matching topic wins and the loop breaks, so rows sharing a competition
                // id only update the earlier row.
                if (message.getTopic().equals(scoreTopicName[i])) {
                    MQTTScoreEvent scoreEvent = new Gson().fromJson(message.getMessage(), MQTTScoreEvent.class);

                    // For example, home 2 and away 1 gives "2 - 1".
                    mockStrList.get(i).setMatchScore(scoreEvent.getHome_score() + " - " + scoreEvent.getAway_score());
                    // Statuses "2" and "4" show the message's description. Any other status shows
                    // "进行中 " plus the elapsed minutes; for example, 37 gives "进行中 37'".
                    if ("2".equals(scoreEvent.getEvent_process_status()) || "4".equals(scoreEvent.getEvent_process_status())) {
                        mockStrList.get(i).setStatus(scoreEvent.getEvent_process_description());
                    } else {
                        mockStrList.get(i).setStatus("进行中 " + scoreEvent.getEvent_elapsed_time() + "'");
                    }

                    // Redraws only row i instead of the whole list.
                    adapter.notifyDataSetChanged(mListView, i);
                    break;
                }
            }
        }
    }
}
