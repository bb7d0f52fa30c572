/*
 * Shows the score guess sections, built from the GameDetailData posted on EventBus. Registration
 * follows the same pattern as the hot tab: guarded registers in onCreate and onCreateView, and an
 * unregister in onDestroyView. updateData reads only the first GamecorrectBean. From it, it builds
 * a list of section keys in the fixed order host, draw, guest, total, adding each key only when
 * its list is non-null and non-empty. The keys go to the adapter together with the whole
 * gamecorrect list, the title, the competition id, the status and isOn. When there are no
 * sections, the status panel is shown instead.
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
import me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter.ScoreListViewAdapter;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description  比分竞猜
 */

public class ScoreFragment extends BaseFragment {
    private View view;
    private ListView lvScore;
    private ScoreListViewAdapter adapter;
    private View llStatusInfo;
    private int status;
    GameDetailData.DataBean.GamecorrectBean gamecorrectBean;

    private String tag = "ScoreFragment";
    private String competitionId;


    public static ScoreFragment newInstance() {
        ScoreFragment fragment = new ScoreFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a second register, which EventBus rejects for a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        competitionId = getArguments().getString("competitionId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated again on every call, so initView makes a new key list and a new
        // adapter for it.
        view = inflater.inflate(R.layout.fragment_score, container, false);
        initView();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    /**
     * The section keys the adapter was given at construction; updateData refills this same list in
     * place.
     */
    private List<String> datas;

    private void initView() {
        this.lvScore = (ListView) view.findViewById(R.id.lv_score);
        this.llStatusInfo = view.findViewById(R.id.ll_statusInfo);
        datas = new ArrayList<>();
        adapter = new ScoreListViewAdapter(getContext(), this, R.layout.guess_score_item, datas, getActivity());
        lvScore.setAdapter(adapter);
        SharedPreferencesHelper.getInstance();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unregister matches the register in onCreateView, so updates stop while there is no
        // view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void updateData(GameDetailData gameDetailData) {
        // Neither the event, its data, gameinfo nor gamecorrect is checked for null; only the size
        // of gamecorrect is tested.
        GameDetailData.DataBean.GameinfoBean gameinfo = gameDetailData.getData().getGameinfo();
        List<GameDetailData.DataBean.GamecorrectBean> gamecorrect = gameDetailData.getData()
                .getGamecorrect();

        this.status = gameinfo.getStatus();
        int isOn = gameinfo.getIsOn();
        // An empty gamecorrect shows the panel and leaves the adapter's rows as they were.
        if (gamecorrect.size() == 0) {
            llStatusInfo.setVisibility(View.VISIBLE);

        } else if (gamecorrect.size() > 0) {
            // The list is cleared in place because the adapter holds this same list.
            datas.clear();
            // For example, hostWin with 3 items, an empty draw, a null guestWin and totalgoals
            // with 2 items give ["host", "total"].
            List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.HostWinBean> hostWin = gamecorrect.get(0).getListData().getHostWin();
            if (hostWin != null && hostWin.size() > 0) {
                datas.add("host");
            }
            List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.DrawBean> draw = gamecorrect.get(0).getListData().getDraw();
            if (draw != null && draw.size() > 0) {
                datas.add("draw");
            }
            if (gamecorrect.get(0).getListData().getGuestWin() != null
                    && gamecorrect.get(0).getListData().getGuestWin().size() > 0) {
                datas.add("guest");
            }
            List<GameDetailData.DataBean.GamecorrectBean.ListDataBean.TotalgoalsBean> totalgoals = gamecorrect.get(0).getListData().getTotalgoals();
            if (totalgoals != null && totalgoals.size() > 0) {
                datas.add("total");
            }
            // The list is empty only when all four lists are null or empty.
            if (datas.size() > 0) {
                adapter.setData(datas, gamecorrect, gameinfo.getHomeTeam() + " VS " +
                        gameinfo.getAwayTeam(), gameinfo.getCompetitionId() + "", getFragmentManager(), status, isOn);
                llStatusInfo.setVisibility(View.GONE);

            } else {
                // datas was cleared above; the list must be told, or ListView throws on layout.
                adapter.notifyDataSetChanged();
                llStatusInfo.setVisibility(View.VISIBLE);
            }
        }
    }
}
