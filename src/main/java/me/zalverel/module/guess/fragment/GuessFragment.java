/*
 * Shows one match card, picked by position from a sticky EventBus list of EventListBean. The
 * fragment registers in onCreate, so a list that was already posted as sticky arrives right away.
 * onEvents stores the entry at index, and updateView fills the texts once both the view and the
 * entry exist. Unregistering in onDestroy ends the updates.
 */
package me.zalverel.module.guess.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.EventListBean;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 电竞热门竞猜卡片：参数 "index" 是第几场；赛事取自 GuessElectronicHotLayout 粘性发出的赛事列表
 */
public class GuessFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses the card that was
     * already inflated.
     */
    private View view;
    private int index;
    private EventListBean event;
    private TextView tvLeagueShortName, tvStartDate, tvHomeTeam, tvItemNum, tvAwayTeam;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt("index");
        // The check avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hot_guess, container, false);
            tvLeagueShortName = (TextView) view.findViewById(R.id.tvLeagueShortName);
            tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
            tvHomeTeam = (TextView) view.findViewById(R.id.tvHomeTeam);
            tvItemNum = (TextView) view.findViewById(R.id.tvItemNum);
            tvAwayTeam = (TextView) view.findViewById(R.id.tvAwayTeam);
        }
        updateView();
        return view;
    }

    @Subscribe(sticky = true)
    public void onEvents(List<EventListBean> events) {
        // A list shorter than index+1 leaves the card unchanged. For example, index 3 with a
        // 2-item list is ignored.
        if (index < events.size()) {
            event = events.get(index);
            updateView();
        }
    }

    private void updateView() {
        // Either order is handled: the event may arrive before the view is inflated, or the view
        // may exist before any event arrives.
        if (view == null || event == null) return;
        tvLeagueShortName.setText(event.getLeague_name());
        tvStartDate.setText(event.getEvent_start_time());
        tvHomeTeam.setText(event.getHome_team());
        // For an sp_count of 12 this shows 共12玩法.
        tvItemNum.setText("共" + event.getSp_count() + "玩法");
        tvAwayTeam.setText(event.getAway_team());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
