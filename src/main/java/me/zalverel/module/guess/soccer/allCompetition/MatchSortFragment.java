/*
 * Shows a two-pane list. The left pane holds leagues fetched with GuessOrder.matcheslist, and the
 * right pane holds the matches of the selected league fetched with GuessOrder.allmatches. Tapping
 * a league leaves only that row checked and requests its matches. leagueId keeps the latest
 * requested league, so a response for any other league is discarded. After the league list loads,
 * its first entry is checked and requested automatically. The right pane reloads on resume, when
 * the empty view is tapped, and when the parent calls refreshRightData.
 */
package me.zalverel.module.guess.soccer.allCompetition;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.GuessOrder;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.AllMatchReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AllMatchResp;
import me.zalverel.bean.resp.MatchsListResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.allCompetition.adapter.MatchSortLeftAdapter;
import me.zalverel.module.guess.soccer.allCompetition.adapter.MatchSortRightAdapter;
import me.zalverel.utils.SharedPreferencesHelper;

import org.json.JSONObject;

public class MatchSortFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private List<MatchsListResp.DataBean> leftDatas = new ArrayList<>();
    private List<AllMatchResp.DataBean> rightDatas = new ArrayList<>();
    private ListView lvLeft;
    private ListView lvRight;
    private View emptyView;
    private String uid;
    private String token;
    private SharedPreferencesHelper instance;
    private MatchSortLeftAdapter matchSortLeftAdapter;
    private MatchSortRightAdapter timeSortRightAdapter;
    /**
     * Stays -1 until the first match request, and refreshRightData does nothing while it is -1.
     */
    private int leagueId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up once. Adapters are rebuilt and the league list is requested again on
        // every onCreateView.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sort, container, false);
            init();
        }
        initAdapter();
        initData();
        return view;
    }


    private void initAdapter() {
        matchSortLeftAdapter = new MatchSortLeftAdapter(getContext(), leftDatas, R.layout.match_sort_left_item);
        lvLeft.setAdapter(matchSortLeftAdapter);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already checked sends no new request.
                if (leftDatas.get(position).isChecked()) {
                    return;
                }
                // Exactly one row is left checked. Example: tapping position 2 of 4 rows sets row
                // 2 true and rows 0, 1 and 3 false.
                for (int i = 0; i < leftDatas.size(); i++) {
                    if (position == i) {
                        leftDatas.get(position).setChecked(true);
                    } else {
                        leftDatas.get(i).setChecked(false);
                    }
                }
                //变换点击条目
                matchSortLeftAdapter.notifyDataSetChanged();
                getRightMatchData(leftDatas.get(position).getId());

            }
        });



        timeSortRightAdapter = new MatchSortRightAdapter(getContext(), this, rightDatas, R.layout.match_sort_right_item,getActivity());
        lvRight.setAdapter(timeSortRightAdapter);
    }

    private void initData() {
        instance = SharedPreferencesHelper.getInstance();
        // When nothing is saved the empty string is used, and the requests are still sent.
        uid = (String) instance.getData("uid", "");
        token = (String) instance.getData("token", "");
        new MatcheslistTask(getContext(), R.string.load_pay, false).execute(new UserReq(uid, token));
    }

    private void getRightMatchData(int leagueid) {
        // leagueId is updated before the task starts, so an older task still in flight sees a
        // different id and drops its result.
        leagueId = leagueid;
        new AllMatchTask(getContext(), R.string.load_pay, false).execute(new AllMatchReq(uid, token, leagueid));
    }

    private void init() {
        lvLeft = (ListView) view.findViewById(R.id.lv_left);
        lvRight = (ListView) view.findViewById(R.id.lv_right);
        emptyView = view.findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this);
        // The right list shows emptyView whenever its adapter is empty, and tapping it retries the
        // current league.
        lvRight.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        refreshRightData();
    }

    class MatcheslistTask extends BaseAsyncTask<UserReq> {


        public MatcheslistTask(Context context, int msgResId, boolean isShow) {
            super(context, msgResId, isShow);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            GuessOrder guessOrder = GuessOrder.getInstance();
            HashMap<String, Object> map = guessOrder.matcheslist(params[0]);
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (map != null) {
                JSONObject json = new JSONObject(map);
                Gson gson = new Gson();
                MatchsListResp matchsListResp = gson.fromJson(json.toString(), MatchsListResp.class);
                List<MatchsListResp.DataBean> data = matchsListResp.getData();
                // A missing or empty league list leaves the current left pane and selection
                // untouched.
                if (data == null || data.size() == 0) {
                    return;
                }

                // A list with the same size as the one shown is treated as unchanged, which keeps
                // the user's current selection instead of resetting to the first league. Only the
                // sizes are compared.
                if (leftDatas.size() > 0 && leftDatas.size() == data.size()) {
                    return;
                }

                leftDatas.clear();

                // The first league is checked and requested so the right pane has content right
                // after a fresh load.
                data.get(0).setChecked(true);

                leftDatas.addAll(data);
                matchSortLeftAdapter.setDatas(leftDatas);
                getRightMatchData(data.get(0).getId());
            }
        }
    }

    class AllMatchTask extends BaseAsyncTask<AllMatchReq> {

        /**
         * Taken from the request in doInBackground so onPostExecute can compare it with the
         * fragment's latest leagueId.
         */
        private int leagueid;

        public AllMatchTask(Context context, int msgResId, boolean isShow) {
            super(context, msgResId, isShow);
        }

        @Override
        protected HashMap<String, Object> doInBackground(AllMatchReq... params) {
            leagueid = params[0].getLeagueId();
            GuessOrder guessOrder = GuessOrder.getInstance();
            HashMap<String, Object> map = guessOrder.allmatches(params[0]);
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);

            if (map != null) {

                // Example: the user taps league 5 and then league 8. If league 5's reply arrives
                // after the request for 8 has started, leagueId is 8, so the league 5 data is
                // dropped.
                if (leagueId != leagueid) {
                    return;
                }

                JSONObject json = new JSONObject(map);
                Gson gson = new Gson();
                AllMatchResp allMatchResp = gson.fromJson(json.toString(), AllMatchResp.class);
                // The field now points to the parsed list, and the adapter receives it through
                // setDatas.
                rightDatas = allMatchResp.getData();
                timeSortRightAdapter.setDatas(rightDatas);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the right pane on every resume, but only after a league has been requested.
        refreshRightData();
    }


    public void refreshRightData() {
        if (leagueId != -1) {
            getRightMatchData(leagueId);
        }
    }

}
