/*
 * Shows a two-pane list. The left pane holds match dates fetched with GuessOrder.timeline, and the
 * right pane holds the matches for the selected date fetched with GuessOrder.allmatches. Tapping a
 * date leaves only that row checked and requests its matches. The date field keeps the latest
 * requested date, and replies whose start date differs from it are discarded. The empty view is
 * attached to the right list only when the first match reply comes back, so no placeholder shows
 * before any request has finished. The right pane reloads on resume, when the empty view is
 * tapped, and when the parent calls refreshRightData.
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
import me.zalverel.bean.resp.TimelineResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.allCompetition.adapter.TimeSortLeftAdapter;
import me.zalverel.module.guess.soccer.allCompetition.adapter.TimeSortRightAdapter;
import me.zalverel.utils.SharedPreferencesHelper;

import org.json.JSONObject;

public class TimeSortFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private List<TimelineResp.DataBean> leftDatas = new ArrayList<>();
    private List<AllMatchResp.DataBean> rightDatas = new ArrayList<>();
    private ListView lvLeft;
    private ListView lvRight;
    private View emptyView;
    private String uid;
    private String token;
    private SharedPreferencesHelper instance;
    private TimeSortLeftAdapter timeSortLeftAdapter;
    private TimeSortRightAdapter timeSortRightAdapter;
    /**
     * True until the first match reply has been handled.
     */
    private boolean first = true;
    /**
     * The latest requested date. Null means nothing has been requested, or a null date was passed.
     */
    private String date;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up once. Adapters are rebuilt and the date list is requested again on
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
        timeSortLeftAdapter = new TimeSortLeftAdapter(getContext(), leftDatas, R.layout.time_sort_left_tem);
        lvLeft.setAdapter(timeSortLeftAdapter);
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the date that is already checked sends no new request.
                if (leftDatas.get(position).isChecked()) {
                    return;
                }
                // Exactly one row is left checked. Example: tapping position 1 of 3 rows sets row
                // 1 true and rows 0 and 2 false.
                for (int i = 0; i < leftDatas.size(); i++) {
                    if (position == i) {
                        leftDatas.get(position).setChecked(true);
                    } else {
                        leftDatas.get(i).setChecked(false);
                    }
                }
                //变换点击条目
                timeSortLeftAdapter.notifyDataSetChanged();
                getRightMatchData(leftDatas.get(position).getDate());

            }
        });

        timeSortRightAdapter = new TimeSortRightAdapter(getContext(), this, rightDatas, R.layout.match_sort_right_item);
        lvRight.setAdapter(timeSortRightAdapter);
    }

    private void initData() {
        instance = SharedPreferencesHelper.getInstance();
        // When nothing is saved the empty string is used, and the request is still sent.
        uid = (String) instance.getData("uid", "");
        token = (String) instance.getData("token", "");
        new TimelineTask(getContext(), R.string.load_pay, false).execute(new UserReq(uid, token));
    }

    private void getRightMatchData(String date) {
        // The date is stored even when it is null. That stops refreshRightData, and any reply
        // still in flight is dropped because its start date no longer equals date.
        this.date = date;
        if (date == null) {
            return;
        }
        new AllMatchTask(getContext(), R.string.load_pay, false).execute(new AllMatchReq(uid, token, date));
    }

    private void init() {
        lvLeft = (ListView) view.findViewById(R.id.lv_left);
        lvRight = (ListView) view.findViewById(R.id.lv_right);
        emptyView = view.findViewById(R.id.emptyView);
        // The empty view is not attached to the right list here. That happens in
        // AllMatchTask.onPostExecute.
        emptyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        refreshRightData();
    }

    class TimelineTask extends BaseAsyncTask<UserReq> {


        public TimelineTask(Context context, int msgResId, boolean isShow) {
            super(context, msgResId, isShow);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            GuessOrder guessOrder = GuessOrder.getInstance();
            HashMap<String, Object> map = guessOrder.timeline(params[0]);
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (map != null) {
                JSONObject json = new JSONObject(map);
                Gson gson = new Gson();
                TimelineResp timelineResp = gson.fromJson(json.toString(), TimelineResp.class);
                List<TimelineResp.DataBean> data = timelineResp.getData();
                // A missing or empty date list leaves the current left pane and selection
                // untouched.
                if (data == null || data.size() == 0) {
                    return;
                }

                // A list with the same size as the one shown is treated as unchanged, which keeps
                // the user's chosen date. Only the sizes are compared.
                if (leftDatas.size() > 0 && leftDatas.size() == data.size()) {
                    return;
                }

                leftDatas.clear();

                // The first date is checked and requested so the right pane has content right
                // after a fresh load.
                data.get(0).setChecked(true);

                leftDatas.addAll(data);
                timeSortLeftAdapter.setDatas(leftDatas);
                getRightMatchData(data.get(0).getDate());
            }
        }
    }

    class AllMatchTask extends BaseAsyncTask<AllMatchReq> {
        /**
         * Recorded in doInBackground from the request so onPostExecute can compare it with the
         * latest date.
         */
        private String startdate;

        public AllMatchTask(Context context, int msgResId, boolean isShow) {
            super(context, msgResId, isShow);
        }

        @Override
        protected HashMap<String, Object> doInBackground(AllMatchReq... params) {
            AllMatchReq allMatchReq = params[0];
            startdate = allMatchReq.getStartDate();
            GuessOrder guessOrder = GuessOrder.getInstance();
            HashMap<String, Object> map = guessOrder.allmatches(allMatchReq);
            return map;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            // the empty view is attached only after the first response
            if (first) {
                // This also runs when the map is null, so a failed first request still enables the
                // placeholder.
                first = false;
                lvRight.setEmptyView(emptyView);
            }
            if (map != null) {
                // Example: the user taps day A and then day B. If A's reply arrives afterwards,
                // date is B, so A's matches are discarded.
                if (!startdate.equals(date)) {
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
        // Reloads the right pane on every resume once a date has been chosen.
        refreshRightData();
    }


    public void refreshRightData() {
        // The call is skipped while no date is known, since getRightMatchData would return early
        // anyway.
        if (date != null) {
            getRightMatchData(date);
        }
    }

}
