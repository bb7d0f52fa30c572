/*
 * Builds a three-level filter screen of areas, then countries within the chosen areas, then
 * leagues within the chosen countries, each shown as a checkable grid. init wires each grid's
 * adapter callbacks and starts the first ScreenTask, which loads areas. Each change to the area or
 * country selection rebuilds the matching id list and starts a ScreenTask whose flag picks which
 * level is fetched and which grid onPostExecute refills. The areas, countrys and competitions
 * lists are shared by the listeners, the select-all handlers and the task. The commit button hands
 * these three lists back to the host activity and closes it.
 */
package me.zalverel.module.competition;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.req.ScreenReq;
import me.zalverel.bean.resp.CountryFiltrateResp;
import me.zalverel.bean.resp.MatchFiltrateResp;
import me.zalverel.bean.resp.screen.ScreenResp;
import me.zalverel.hci.R;
import me.zalverel.module.competition.adapter.AreaAdapter;
import me.zalverel.module.competition.adapter.CompetitionAdapter;
import me.zalverel.module.competition.adapter.CountryAdapter;
import me.zalverel.utils.SharedPreferencesHelper;

public class AreaFiltrateFragment extends Fragment implements View.OnClickListener {

    private View view;
    private GridView gvArea;
    private GridView gvCountry;
    private GridView gvCompetition;
    private CheckBox cbArea;
    private CheckBox cbCountry;
    private CheckBox cbCompetition;
    private View llCountry;
    private View llCompetition;
    private AreaAdapter areaAdapter;
    /**
     * Rows backing the three grids. ScreenTask replaces these references with the server's lists,
     * and the listeners read the fields at call time, so they always index the list currently
     * shown.
     */
    private List<ScreenResp.DataBean> areaDatas = new ArrayList<>();
    private List<CountryFiltrateResp.DataBean> countryDatas = new ArrayList<>();
    private List<MatchFiltrateResp.DataBean> competitionDatas = new ArrayList<>();
    private CountryAdapter countryAdapter;
    private CompetitionAdapter competitionAdapter;
    /**
     * Match date from the fragment arguments, sent with every ScreenReq.
     */
    private String date;
    private String tag = "AreaFiltrateFragment";
    /**
     * Current selections sent to the server and returned on commit: continent names, country ids
     * and league ids.
     */
    private List<String> areas = new ArrayList<>();
    private List<Integer> countrys = new ArrayList<>();
    private List<Integer> competitions = new ArrayList<>();

    public AreaFiltrateFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The fragment must be created with an arguments bundle, because a null bundle throws
        // here; a missing "date" key falls back to an empty string.
        date = args.getString("date", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so init and its initial network request run once per fragment
        // instance; later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_area_filtrate, container, false);
            init();
        }
        return view;
    }

    private void init() {
        view.findViewById(R.id.tv_commit).setOnClickListener(this);

        llCountry = view.findViewById(R.id.ll_country);
        llCompetition = view.findViewById(R.id.ll_competition);

        cbArea = (CheckBox) view.findViewById(R.id.cb_area);
        cbArea.setOnClickListener(this);
        cbCountry = (CheckBox) view.findViewById(R.id.cb_country);
        cbCountry.setOnClickListener(this);
        cbCompetition = (CheckBox) view.findViewById(R.id.cb_competition);
        cbCompetition.setOnClickListener(this);

        gvArea = (GridView) view.findViewById(R.id.gv_area);
        gvCountry = (GridView) view.findViewById(R.id.gv_country);
        gvCompetition = (GridView) view.findViewById(R.id.gv_competition);

        // 地区
        areaAdapter = new AreaAdapter(getContext(), areaDatas);

        // Area clicks drive the cascade: any area left chosen triggers a country fetch, and no
        // chosen area collapses the country and league levels.
        areaAdapter.setiAreaListener(new AreaAdapter.IAreaListener() {
            @Override
            public void onCheckBoxChange(boolean isCheck, int position) {

                // 更新选择的 checkbox
                areaDatas.get(position).setChoice(isCheck);
                areaAdapter.setDatas(areaDatas);

                // 更新要请求的数据
                areas.clear();
                // The selection list is rebuilt from every row's choice flag rather than patched,
                // so repeated or out-of-order clicks cannot leave duplicates.
                for (int i = 0; i < areaDatas.size(); i ++) {
                    if (areaDatas.get(i).isChoice()) areas.add(areaDatas.get(i).getContinent());
                }

                // 请求数据
                if (areas.size() > 0) {
                    SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
                    String uid = (String) sp.getData("uid", "");
                    String token = (String) sp.getData("token", "");
                    // Flag 1 asks for countries; countries are passed as null because only the
                    // area level is known at this point.
                    new ScreenTask(1).execute(new ScreenReq(uid, token, date, areas, null));
                } else {

                    // 没有选择地区清空国家
                    countryDatas.clear();
                    // The country grid is emptied and the country and league panels are hidden.
                    countryAdapter.setDatas(countryDatas);
                    llCountry.setVisibility(View.GONE);
                    llCompetition.setVisibility(View.GONE);
                    // The selections are dropped as well as hidden, so a later commit does not
                    // return countries or leagues from areas that are no longer chosen.
                    countrys.clear();
                    competitions.clear();
                }
            }

            // When the adapter calls these two methods, the header checkbox text and state are
            // kept in step with the rows; no request is made here.
            @Override
            public void cbquanxuan() {
                cbArea.setText("取消全选");
                cbArea.setChecked(true);
            }

            @Override
            public void cbcancelquanxuan() {
                cbArea.setText("全选");
                cbArea.setChecked(false);
            }
        });

        gvArea.setAdapter(areaAdapter);

        // 国家
        countryAdapter = new CountryAdapter(getContext(), countryDatas);

        countryAdapter.setiCountryListener(new CountryAdapter.ICountryListener() {
            @Override
            public void onCheckBoxChange(boolean isCheck, int position) {

                // 更新选择
                countryDatas.get(position).setChoice(isCheck);
                countryAdapter.setDatas(countryDatas);

                // 更新参数
                countrys.clear();
                for (int i = 0; i < countryDatas.size(); i ++) {
                    if (countryDatas.get(i).isChoice()) countrys.add(countryDatas.get(i).getCountryId());
                }

                // 请求数据
                if (countrys.size() > 0) {
                    SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
                    String uid = (String) sp.getData("uid", "");
                    String token = (String) sp.getData("token", "");
                    // Flag 2 asks for leagues and sends both the chosen areas and countries, so
                    // the result is narrowed by both levels.
                    new ScreenTask(2).execute(new ScreenReq(uid, token, date, areas, countrys));
                } else {
                    competitionDatas.clear();
                    competitionAdapter.setDatas(competitionDatas);
                }
            }

            @Override
            public void cbquanxuan() {
                cbCountry.setText("取消全选");
                cbCountry.setChecked(true);
            }

            @Override
            public void cbcancelquanxuan() {
                cbCountry.setText("全选");
                cbCountry.setChecked(false);
            }
        });

        gvCountry.setAdapter(countryAdapter);

        // 联赛
        competitionAdapter = new CompetitionAdapter(getContext(), competitionDatas);

        competitionAdapter.setiCompetitionListener(new CompetitionAdapter.ICompetitionListener() {
            @Override
            public void onCheckBoxChange(boolean isCheck, int position) {

                // 更新选择
                competitionDatas.get(position).setChoice(isCheck);
                competitionAdapter.setDatas(competitionDatas);

                // 更新参数
                competitions.clear();
                // Leagues are the last level, so a change only rebuilds competitions and starts no
                // request.
                for (int i = 0; i < competitionDatas.size(); i ++) {
                    if (competitionDatas.get(i).isChoice()) competitions.add(competitionDatas.get(i).getLeagueId());
                }
            }

            @Override
            public void cbquanxuan() {
                cbCompetition.setText("取消全选");
                cbCompetition.setChecked(true);
            }

            @Override
            public void cbcancelquanxuan() {
                cbCompetition.setText("全选");
                cbCompetition.setChecked(false);
            }
        });

        gvCompetition.setAdapter(competitionAdapter);

        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        String uid = (String) sp.getData("uid", "");
        String token = (String) sp.getData("token", "");

        // 第一次请求
        new ScreenTask(0).execute(new ScreenReq(uid, token, date, null, null));
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked here is already
        // the new state: checked selects every row of that level, unchecked clears it.
        switch (v.getId()) {
            case R.id.cb_area:
                if (cbArea.isChecked()) {
                    cbArea.setText("取消全选");
                    areaquanxuan();
                } else {
                    cbArea.setText("全选");
                    areacancelquanxuan();
                }
                break;
            case R.id.cb_country:
                if (cbCountry.isChecked()) {
                    cbCountry.setText("取消全选");
                    countryquanxuan();
                } else {
                    cbCountry.setText("全选");
                    countrycancelquanxuan();
                }
                break;
            case R.id.cb_competition:
                if (cbCompetition.isChecked()) {
                    cbCompetition.setText("取消全选");
                    competitionquanxuan();
                } else {
                    cbCompetition.setText("全选");
                    competitioncancelquanxuan();
                }
                break;
            case R.id.tv_commit:
                // The three selection lists go back as extras under the keys "areas", "countrys"
                // and "competitions".
                Intent intent = new Intent();

                intent.putStringArrayListExtra("areas", (ArrayList<String>) areas);
                intent.putIntegerArrayListExtra("countrys", (ArrayList<Integer>) countrys);
                intent.putIntegerArrayListExtra("competitions", (ArrayList<Integer>) competitions);
                // -1 is the platform's RESULT_OK value; the activity is then finished so the
                // caller receives the result.
                getActivity().setResult(-1, intent);

                getActivity().finish();
                break;
        }
    }

    // 地区 全选
    public void areaquanxuan() {

            // Marks every area chosen and refills areas with every continent, then fetches
            // countries for all of them. With an empty area list, areas stays empty and the
            // request still goes out.
            areas.clear();
        for (int i = 0; i < areaDatas.size(); i ++) {
            areaDatas.get(i).setChoice(true);
                areas.add(areaDatas.get(i).getContinent());
        }
        areaAdapter.setDatas(areaDatas);

        // 请求国家
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        String uid = (String) sp.getData("uid", "");
        String token = (String) sp.getData("token", "");
        new ScreenTask(1).execute(new ScreenReq(uid, token, date, areas, null));
    }

    // 地区 取消全选
    public void areacancelquanxuan() {
        // Unchecks every area and hides both lower panels, discarding the country and league
        // selections.
        areas.clear();
        for (int i = 0; i < areaDatas.size(); i ++) {
            areaDatas.get(i).setChoice(false);
        }
        areaAdapter.setDatas(areaDatas);

        // 清空国家和联赛
        llCountry.setVisibility(View.GONE);
        llCompetition.setVisibility(View.GONE);
        countrys.clear();
        competitions.clear();
    }
    // 国家 全选
    private void countryquanxuan() {
        // Marks every country chosen, collects all their ids and fetches leagues for those
        // countries within the current areas.
        countrys.clear();
        for (int i = 0; i<countryDatas.size(); i++) {
            countryDatas.get(i).setChoice(true);
            countrys.add(countryDatas.get(i).getCountryId());
        }
        countryAdapter.setDatas(countryDatas);

        // 请求联赛
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        String uid = (String) sp.getData("uid", "");
        String token = (String) sp.getData("token", "");
        new ScreenTask(2).execute(new ScreenReq(uid, token, date, areas, countrys));
    }

    // 国家 取消全选
    private void countrycancelquanxuan() {
        // Unchecks every country, hides the league panel and empties competitions; the area
        // selection is untouched.
        countrys.clear();
        for (int i = 0; i<countryDatas.size(); i++) {
            countryDatas.get(i).setChoice(false);
        }
        countryAdapter.setDatas(countryDatas);

        // 清空联赛
        llCompetition.setVisibility(View.GONE);
        competitions.clear();
    }

    // 联赛 全选
    private void competitionquanxuan() {
        // Selects every league shown; no request follows because nothing depends on leagues.
        competitions.clear();
        for (int i = 0; i < competitionDatas.size(); i ++) {
            competitionDatas.get(i).setChoice(true);
            competitions.add(competitionDatas.get(i).getLeagueId());
        }
        competitionAdapter.setDatas(competitionDatas);
    }

    // 联赛 取消全选
    private void competitioncancelquanxuan() {
        competitions.clear();
        for (int i = 0; i < competitionDatas.size(); i ++) {
            competitionDatas.get(i).setChoice(false);
        }
        competitionAdapter.setDatas(competitionDatas);
    }

    /**
     * Runs one filter request off the UI thread. The flag is fixed at construction and decides
     * both what InstantMatch.initial fetches and how onPostExecute casts and applies the result.
     */
    class ScreenTask extends AsyncTask<ScreenReq, Void, Object> {

        private int flag;
        private boolean country;
        private boolean match;

        public ScreenTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected Object doInBackground(ScreenReq... reqs) {

            // Only the first request passed to execute is used.
            Object result = InstantMatch.getInstance().initial(reqs[0], flag);

            return result;
        }

        @Override
        protected void onPostExecute(Object o) {

            // A null result leaves every grid, panel and selection unchanged.
            if (o == null) return;

            switch (flag) {
                case 0: // 获取地区

                    ScreenResp screenResp = (ScreenResp) o;
                    // The area grid is refilled but no selection list is touched, since nothing is
                    // chosen at load time.
                    areaDatas = screenResp.getData();
                    areaAdapter.setDatas(areaDatas);

                    break;
                case 1: // 获取国家

                    CountryFiltrateResp countryFiltrateResp = (CountryFiltrateResp) o;
                    countryDatas = countryFiltrateResp.getData();

                    // The country selection is taken from the choice flags in the response. For
                    // example, five countries returned with two flagged as chosen give countrys
                    // exactly those two ids.
                    countrys.clear();
                    for (int i = 0; i < countryDatas.size(); i ++) {
                        if (countryDatas.get(i).isChoice()) countrys.add(countryDatas.get(i).getCountryId());
                    }

                    // 如果返回数据为空，隐藏国家布局
                    if (countryDatas.size() > 0) {
                        // Only the country panel is shown here; the league panel appears only
                        // after a league fetch returns rows.
                        llCountry.setVisibility(View.VISIBLE);
                    } else {
                        llCountry.setVisibility(View.GONE);
                        llCompetition.setVisibility(View.GONE);
                    }

                    countryAdapter.setDatas(countryDatas);

                    break;
                case 2: // 获取联赛

                    MatchFiltrateResp matchFiltrateResp = (MatchFiltrateResp) o;
                    // An empty league response hides the league panel, and the loop below then
                    // leaves competitions empty.
                    competitionDatas = matchFiltrateResp.getData();

                    // 如果返回数据为空，隐藏联赛布局
                    if (competitionDatas.size() > 0) {
                        llCompetition.setVisibility(View.VISIBLE);
                    } else {
                        llCompetition.setVisibility(View.GONE);
                    }

                    // 更新参数
                    competitions.clear();
                    for (int i = 0; i < competitionDatas.size(); i ++) {
                        if (competitionDatas.get(i).isChoice()) competitions.add(competitionDatas.get(i).getLeagueId());
                    }

                    competitionAdapter.setDatas(competitionDatas);
                    break;
            }
        }
    }
}
