/*
 * Shows the hot guess list, built from the GameDetailData posted on EventBus. The fragment
 * registers in onCreate and again in onCreateView, each time guarded by isRegistered, and
 * unregisters in onDestroyView, so it receives data again once its view is rebuilt. updateData
 * shows the status panel when there are no guesses. Otherwise it hides the panel and gives the
 * adapter the guesses, a "Home VS Away" title, the competition id as text, the fragment manager,
 * the status and isOn.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess.hotscore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.GameDetailData;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter.HotListViewAdapter;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description  热门竞猜
 */

public class HotFragment extends BaseFragment {
    private View view;
    private ListView lvHot;
    private HotListViewAdapter adapter;
    private View llStatusInfo;
    private int status;
    private String competitionId;


    /**
     * A fresh list is created in every initView and given to the adapter at construction.
     */
    List<GameDetailData.DataBean.GameguessBean> datas;

    public static HotFragment newInstance() {
        HotFragment fragment = new HotFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard stops a second register call, which EventBus rejects for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        competitionId = getArguments().getString("competitionId", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated again on every call, so initView builds a new list and a new
        // adapter each time.
        view = inflater.inflate(R.layout.fragment_hot_score, container, false);
        initView();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    private void initView() {
        this.lvHot = (ListView) view.findViewById(R.id.lv_hot);
        this.llStatusInfo = view.findViewById(R.id.ll_statusInfo);
        datas = new ArrayList<>();
        adapter = new HotListViewAdapter(getContext(), this, datas, R.layout.guess_hot_item, getActivity());
        lvHot.setAdapter(adapter);

        SharedPreferencesHelper.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering when the view is destroyed stops updateData from touching views that are
        // gone; onCreateView registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Subscribe
    public void updateData(GameDetailData gameDetailData) {
        // Only gameguess is checked for null; the event, its data and gameinfo must be non-null.
        GameDetailData.DataBean.GameinfoBean gameinfo = gameDetailData.getData().getGameinfo();
        List<GameDetailData.DataBean.GameguessBean> gameguess = gameDetailData.getData().getGameguess();
        this.status = gameinfo.getStatus();
        int isOn = gameinfo.getIsOn();
        // A null list and an empty list both show the status panel, and the adapter keeps whatever
        // it held before.
        if (gameguess == null) {
            llStatusInfo.setVisibility(View.VISIBLE);
        } else if (gameguess.size() == 0) {
            llStatusInfo.setVisibility(View.VISIBLE);
        } else {
            llStatusInfo.setVisibility(View.GONE);
            // For example, home "A" and away "B" give the title "A VS B"; the competition id gets
            // + "" to make it a String.
            adapter.setDatas(gameguess, gameinfo.getHomeTeam() + " VS " + gameinfo.getAwayTeam(), gameinfo.getCompetitionId() + "", getFragmentManager(), status, isOn);
        }
    }
}
