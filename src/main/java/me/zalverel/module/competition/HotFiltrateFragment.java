/*
 * Shows the hot-league filter grid for the date passed in the fragment arguments, and sends the
 * chosen league IDs back to whoever started the host activity. onCreateView fills the grid from a
 * background league request, and the results are loaded into mDatas. Each entry's choice flag
 * drives the selection. The grid's checkbox callbacks, the select-all checkbox and reset all
 * rebuild two lists the same way: the local competitions list and the static
 * InstantScoreMainFragment.competitionsHot list. The static list keeps the choice after this
 * fragment is gone. Confirm returns competitions under the "competitions" extra with RESULT_OK and
 * finishes the activity.
 */
package me.zalverel.module.competition;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.Competition;
import me.zalverel.bean.req.LeagueFilterReq;
import me.zalverel.bean.resp.LeagueFilterResp;
import me.zalverel.hci.R;
import me.zalverel.module.competition.adapter.HotFiltrateAdapter;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.CustomGridView;

/**
 * 描述:热门 赛程筛选界面
 */

public class HotFiltrateFragment extends Fragment implements View.OnClickListener {

    private CustomGridView gvFiltrate;
    private HotFiltrateAdapter adapter;
    private View view;
    /**
     * Flat list of league entries from every data group in the response; the adapter is built over
     * this same list, so each entry's choice flag holds the selection state.
     */
    private List<LeagueFilterResp.DataBean.LeagueListBean> mDatas = new ArrayList<>();
    private CheckBox cb;
    private String date;
    private int over;
    /**
     * IDs of the chosen leagues, in mDatas order. Kept in step with competitionsHot and returned
     * on confirm.
     */
    private List<Integer> competitions = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be present. A missing "date" key gives null, and a missing "over" key
        // gives 0.
        date = bundle.getString("date");
        over = bundle.getInt("over");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so finding views and wiring click listeners happens once,
        // and later calls reuse it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_filtrate, container, false);
            init();
        }

        // Runs on every onCreateView, creating a fresh adapter and listener over the same mDatas
        // list.
        initLv();

        initData();

        return view;
    }

    private void initData() {
        SharedPreferencesHelper sph = SharedPreferencesHelper.getInstance();
        String userId = (String) sph.getData("uid", "");
        String token = (String) sph.getData("token", "");
        // uid and token default to "" when nothing is stored. The other request arguments are
        // fixed values here.
        new LeagueFilterTask().execute(new LeagueFilterReq(userId, token, 1, date, 0));
    }

    private void initLv() {
        adapter = new HotFiltrateAdapter(getContext(), mDatas);
        adapter.setiGridListener(new HotFiltrateAdapter.IGridListener() {
            @Override
            public void cbquanxuan() {
                cb.setText("取消全选");
                cb.setChecked(true);
            }

            @Override
            public void cbcancelquanxuan() {
                cb.setText("全选");
                cb.setChecked(false);
            }

            // Rebuilds both ID lists from every entry's flag rather than adding or removing one
            // ID. For example, with entries "5" and "9" chosen, both lists become [5, 9].
            @Override
            public void onCheckBoxChange(boolean checked, int position) {
                mDatas.get(position).setChoice(checked);
                adapter.setDatas(mDatas);
                competitions.clear();
                InstantScoreMainFragment.competitionsHot.clear();
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).isChoice()) {
                        // Integer.valueOf parses the league id string, so an id that is not a
                        // number would throw NumberFormatException.
                        competitions.add(Integer.valueOf(mDatas.get(i).getLeagueId()));
                        InstantScoreMainFragment.competitionsHot.add(Integer.valueOf(mDatas.get(i).getLeagueId()));
                    }
                }
            }
        });

        gvFiltrate.setAdapter(adapter);
    }

    private void init() {
        gvFiltrate = (CustomGridView) view.findViewById(R.id.gv_filtrate);
        cb = ((CheckBox) view.findViewById(R.id.cb));
        // A click listener, not a checked-change listener, so the setChecked calls elsewhere do
        // not trigger select-all or clear-all.
        cb.setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb: //全选
                // By the time the click arrives the checkbox has already toggled, so isChecked is
                // the new state.
                if (cb.isChecked()) {
                    cb.setText("取消全选");
                    quanxuan();
                } else {
                    cb.setText("全选");
                    cancelquanxuan();
                }
                break;
            case R.id.tv_confirm: //确定
                Intent intent = new Intent();
                // The cast holds because competitions is created as an ArrayList.
                intent.putIntegerArrayListExtra("competitions", (ArrayList<Integer>) competitions);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            // After reset no entry is chosen, so confirming right away returns an empty list.
            case R.id.tv_reset: //重置
                cb.setText("全选");
                cb.setChecked(false);
                cancelquanxuan();
                break;
        }
    }

    /**
     * Clears both ID lists, unsets every entry's flag, then redraws the grid.
     */
    private void cancelquanxuan() {
        competitions.clear();
        InstantScoreMainFragment.competitionsHot.clear();
        for (int i = 0; i < mDatas.size(); i++) mDatas.get(i).setChoice(false);
        adapter.setDatas(mDatas);
    }

    /**
     * Marks every entry chosen and refills both lists with every league ID in grid order.
     */
    private void quanxuan() {
        competitions.clear();
        InstantScoreMainFragment.competitionsHot.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setChoice(true);
            competitions.add(Integer.valueOf(mDatas.get(i).getLeagueId()));
            InstantScoreMainFragment.competitionsHot.add(Integer.valueOf(mDatas.get(i).getLeagueId()));
        }
        adapter.setDatas(mDatas);
    }

    /**
     * doInBackground makes the network call off the main thread. onPostExecute runs on the main
     * thread, so it can touch the grid and the checkbox.
     */
    class LeagueFilterTask extends AsyncTask<LeagueFilterReq, Void, LeagueFilterResp> {

        @Override
        protected LeagueFilterResp doInBackground(LeagueFilterReq... req) {
            return Competition.getInstance().leagueFilter(req[0]);
        }

        @Override
        protected void onPostExecute(LeagueFilterResp leagueFilterResp) {
            // A null response or null data leaves the grid and the selection as they were.
            if (leagueFilterResp == null || leagueFilterResp.getData() == null) {

            } else {
                List<LeagueFilterResp.DataBean> dataBeans = leagueFilterResp.getData();
                for (int i = 0; i < dataBeans.size(); i++) {
                    LeagueFilterResp.DataBean dataBean = dataBeans.get(i);
                    if (dataBean.getLeagueList().size() > 0) {
                        mDatas.addAll(dataBean.getLeagueList());
                    }
                }

                competitions.clear();
                // With no saved hot selection, every entry is chosen by default, but
                // competitionsHot itself stays empty. Otherwise only the saved IDs are chosen
                // again.
                if (InstantScoreMainFragment.competitionsHot.size()==0){
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).setChoice(true);
                        competitions.add(Integer.valueOf(mDatas.get(i).getLeagueId()));
                    }
                }else {
                    for (int i = 0; i < InstantScoreMainFragment.competitionsHot.size(); i++) {
                        for (int j = 0; j < mDatas.size(); j++) {
                            // The saved int is turned into a string to compare with the string
                            // league id; for example, 12 becomes "12" and matches an entry whose
                            // getLeagueId is "12".
                            String s = InstantScoreMainFragment.competitionsHot.get(i) + "";
                            if (s.equals(mDatas.get(j).getLeagueId())) {
                                mDatas.get(j).setChoice(true);
                                competitions.add(Integer.valueOf(mDatas.get(j).getLeagueId()));
                            }
                        }
                    }
                }

                // The checkbox ends in the deselect-all state only if every entry is chosen. The
                // first unchosen entry switches it to select-all and stops the loop. An empty
                // mDatas leaves it unchanged.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (!mDatas.get(i).isChoice()) {
                        cb.setText(R.string.all_select);
                        cb.setChecked(false);
                        break;
                    } else {
                        cb.setText(R.string.cancel_select);
                        cb.setChecked(true);
                    }
                }
                adapter.setDatas(mDatas);
            }
        }
    }
}
