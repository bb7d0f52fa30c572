/*
 * Shows a paged, pull-to-refresh list of match score rows that a subclass fetches on a background
 * thread, filtered by a competition time and by area, country and competition id lists. Each
 * pull-down or pull-up builds an InstantDetailReq from the stored uid and token and runs
 * InstantScoreAsync, whose onPostExecute replaces or appends rows in mockStrList, updates
 * load-more state, calls mqttSubscribe and notifies the adapter. The isRefreshEnd flag makes new
 * loads wait until the running one finishes. The inflated view is kept across onCreateView calls,
 * and on reuse data older than refreshSpace is reloaded. Tapping a row posts its fields as JSON on
 * the default EventBus.
 */
package me.zalverel.module.competition;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.hci.R;
import me.zalverel.module.competition.adapter.MatchListInfoAdapter;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInstantScoreFragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * competitionTime and the three id lists below are sent unchanged in every request this class
     * builds.
     */
    protected String competitionTime;
    protected List<String> areas = new ArrayList<>();           //赛事区域id
    protected List<Integer> countrys = new ArrayList<>();    //赛事国家id
    protected List<Integer> competitions = new ArrayList<>();   //赛事id

    protected View view;

    protected View rlTitle;
    protected TextView tvTitle;
    protected View tvPay;


    protected MaterialRefreshLayout refreshMatchList;
    protected ListView mListView;
    /**
     * Not assigned in this class, so a subclass must set it before onCreateView reuses the view or
     * a load completes, since both dereference it.
     */
    protected MatchListInfoAdapter adapter;
    protected TextView refreshInfo;

    protected final String TAG = getClass().getName();

    /**
     * All rows loaded so far: a page-1 result replaces the contents and any later page is
     * appended.
     */
    protected List<MatchScoreItemInfoDB> mockStrList = new ArrayList<>();
    /**
     * Page last requested; reset to 1 on pull-down and incremented on pull-up.
     */
    int pageIndex = 1;
    /**
     * A result with fewer rows than this means there are no further pages.
     */
    final int pageSize = 15;
    /**
     * dataYear of the last loaded row, cleared when a page-1 result arrives.
     */
    protected String curTimeline = null;

    /**
     * Time of the last initData refresh, -1 before the first, used to allow at most one auto
     * refresh per second.
     */
    private long initDataRefreshTime = -1;
    /**
     * Time the last non-null page-1 result arrived, -1 until then; refreshAllData reloads only
     * once this is refreshSpace old.
     */
    private long curRefreshTime = -1;
    private boolean isRefreshEnd = true;//是否刷新完成，防止其自身多次刷新
    /**
     * Set in onDestroy; if the view is reused at least refreshSpace later, a full pull-to-refresh
     * runs instead of a reload.
     */
    private long curDestroyTime = -1;
    protected final long refreshSpace = 60 * 1000;

    /**
     * onDestroy sets this to 0 so the next reuse of the view scrolls to the top once, then it goes
     * back to -1.
     */
    private int selectionPosition = -1;

    protected int layoutId = R.layout.match_status_listview;
    /**
     * Time of the last accepted row tap, for a 500 ms debounce.
     */
    protected long itemClickTime = -1;

    protected Handler handler = new Handler();
    /**
     * Calls refreshAllData; any pending post of it is cancelled in onPause, onDestroy and after
     * each load ends.
     */
    Runnable runTask = new Runnable() {
        @Override
        public void run() {
            refreshAllData();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and starts an automatic refresh; later calls return the same
        // view tree.
        if (view == null) {
            view = inflater.inflate(layoutId, container, false);

            initView();
            initData();
        } else {
            // The hosting activity may differ from the one the adapter was given, so it is updated
            // before reuse.
            adapter.setActivity(getActivity());
            if(mockStrList.size() > 0) {
                // After 200 ms, checks staleness: destroyed at 10:00:00 and reused at 10:01:00 or
                // later gives initData; otherwise a page-1 load at least 60 s old gives
                // refreshAllData.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selectionPosition == 0) {
                            mListView.setSelection(0);
                            selectionPosition = -1;
                        }

                        if (!isRefreshEnd) {
                            return;
                        }

                        if (curDestroyTime > 0 && curDestroyTime + refreshSpace <= System.currentTimeMillis()) {
                            initData();
                        } else if (curRefreshTime > 0 && (curRefreshTime + refreshSpace) <= System.currentTimeMillis()) {
                            refreshAllData();
                        }
                    }
                }, 200);
            }
        }

        return view;
    }

    /**
     * Reloads every shown row in one page-1 request whose size is the current row count, e.g. 45
     * rows gives page 1, size 45. Returns true when a load is already running or one was started,
     * false when nothing has loaded yet or the data is under refreshSpace old.
     */
    public boolean refreshAllData(){
        if(!isRefreshEnd){
            return true;
        }
        if (curRefreshTime > 0 && (curRefreshTime + refreshSpace) <= System.currentTimeMillis()) {
            int pageSize = mockStrList.size();

            InstantDetailReq req = new InstantDetailReq(""+SharedPreferencesHelper.getInstance().getData("uid", ""),
                    ""+SharedPreferencesHelper.getInstance().getData("token", ""),
                    1, pageSize, competitionTime, areas, countrys, competitions);

            new InstantScoreAsync(req).execute();
            return true;
        }
        return false;
    }

    /**
     * Called on the UI thread after each load, whether or not it returned rows.
     */
    protected abstract  void mqttSubscribe();
    /**
     * Runs on the background thread; a null result leaves the list unchanged.
     */
    protected abstract List<MatchScoreItemInfoDB> listInterface(InstantMatch instantMatch, InstantDetailReq instantDetailReq);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops whichever indicator pageIndex points at so no spinner is left running with the
        // view gone.
        if (pageIndex == 1) {
            refreshMatchList.finishRefresh();
        } else {
            refreshMatchList.finishRefreshLoadMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runTask);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runTask);

        selectionPosition = 0;

        curDestroyTime = System.currentTimeMillis();
    }

    protected void initView() {
        rlTitle = view.findViewById(R.id.rl_title);

        tvPay = view.findViewById(R.id.tv_Pay);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);

        refreshInfo = (TextView)view.findViewById(R.id.refresh_log_info);
        refreshInfo.setVisibility(View.GONE);

        refreshMatchList = (MaterialRefreshLayout) view.findViewById(R.id.match_refresh);
        mListView = (ListView) view.findViewById(R.id.match_list_contains);

        mListView.setVerticalScrollBarEnabled(false);
        mListView.setScrollbarFadingEnabled(false);
        mListView.setOnItemClickListener(this);

        // Both callbacks only dismiss the indicator while a load is running, so a second gesture
        // cannot start an overlapping request.
        refreshMatchList.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                if(!isRefreshEnd){
                    refreshMatchList.finishRefresh();
                    return ;
                }

                int pageSize = 15;
                String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
                String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
                // Reset before the request so onPostExecute sees page equal to pageIndex and
                // updates load-more state.
                pageIndex = 1;
                InstantDetailReq req = new InstantDetailReq(uid, token, pageIndex, pageSize, competitionTime, areas, countrys, competitions);
                new InstantScoreAsync(req).execute();
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                if(!isRefreshEnd){
                    refreshMatchList.finishRefreshLoadMore();
                    return ;
                }

                int pageSize = 15;

                InstantDetailReq req = new InstantDetailReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""),
                        "" + SharedPreferencesHelper.getInstance().getData("token", ""),
                        ++pageIndex, pageSize, competitionTime, areas, countrys, competitions);

                new InstantScoreAsync(req).execute();
            }
        });
    }

    /**
     * autoRefresh shows the indicator and leads to onRefresh; calls within 1000 ms of the previous
     * one are ignored.
     */
    protected void initData() {
        if(initDataRefreshTime == -1 || (initDataRefreshTime + 1000) <= System.currentTimeMillis()){
            refreshMatchList.autoRefresh();
            initDataRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A second tap within 500 ms of the last accepted tap is dropped.
            if(itemClickTime > 0 && (itemClickTime + 500) >= System.currentTimeMillis()){
                return;
            }
            itemClickTime = System.currentTimeMillis();
            // Taps beyond the loaded rows, such as footer rows, post nothing.
            if (mockStrList.size() > 0 && mockStrList.size() > position) {
                JSONObject jObj = new JSONObject();
                jObj.put("leagueName", mockStrList.get(position).matchGroup);
                jObj.put("openTime", mockStrList.get(position).matchTime);
                jObj.put("status", mockStrList.get(position).status);
                jObj.put("statusCode", mockStrList.get(position).statusCode);
                jObj.put("homeName", mockStrList.get(position).matchTeamHost);
                jObj.put("homeLogo", mockStrList.get(position).matchTeamHostLogo);
                jObj.put("awayName", mockStrList.get(position).matchTeamGuest);
                jObj.put("awayLogo", mockStrList.get(position).matchTeamGuestLogo);
                jObj.put("competitionId",mockStrList.get(position).competitionId);
                jObj.put("isAttention", mockStrList.get(position).isAttention);

                if (mockStrList.get(position).matchScore != null) {
                    // Splits on the full-width colon first, then the ASCII colon: "2:1" gives one
                    // part on the first split and "2","1" on the second. A score with neither
                    // separator adds no score keys.
                    String[] stores = mockStrList.get(position).matchScore.split("：");
                    if(stores.length <= 1){
                        stores = mockStrList.get(position).matchScore.split(":");
                    }
                    if (stores.length > 1) {
                        jObj.put("homeScore", stores[0]);
                        jObj.put("awayScore", stores[1]);
                    }
                } else {
                    jObj.put("homeScore", "");
                    jObj.put("awayScore", "");
                }

                EventBus.getDefault().post(new MessageFragmentEvent(7, jObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor clears isRefreshEnd so the busy flag is set before execute; onPostExecute
     * sets it again.
     */
    class InstantScoreAsync extends AsyncTask<Void, Void, List<MatchScoreItemInfoDB>> {
        private InstantDetailReq instantDetailReq;

        public InstantScoreAsync(InstantDetailReq instantDetailReq) {
            this.instantDetailReq = instantDetailReq;

            isRefreshEnd = false;
        }

        @Override
        protected List<MatchScoreItemInfoDB> doInBackground(Void... params) {
            InstantMatch instantMatch = InstantMatch.getInstance();

            return  listInterface(instantMatch, instantDetailReq);

        }

        @Override
        protected void onPostExecute(List<MatchScoreItemInfoDB> httpData) {
            // A null result counts as zero rows and skips the page-1 clear, so curRefreshTime
            // stays unchanged.
            int httpDataLen = 0;
            if (null != httpData) {
                if (instantDetailReq.getPage() == 1) {
                    mockStrList.clear();
                    curTimeline = null;

                    curRefreshTime = System.currentTimeMillis();
                }
                if (httpData.size() > 0) {
                    curTimeline = httpData.get(httpData.size() - 1).dataYear;
                    httpDataLen = httpData.size();

                    mockStrList.addAll(httpData);
                }
            } else {
                LogUtil.d(TAG + "-- ::httpData is null");
            }
            // Only the response for the latest requested page changes load-more; e.g. 7 rows
            // (under 15) turns pull-up off, while a refreshAllData reload done when pageIndex is 3
            // leaves it unchanged.
            if (instantDetailReq.getPage() == pageIndex) {
                if (httpDataLen < pageSize) {
                    refreshMatchList.setLoadMore(false);//false 停止上拉加载
                    adapter.setExistMore(true);
                } else {
                    refreshMatchList.setLoadMore(true);
                    adapter.setExistMore(false);
                }
            }

            mqttSubscribe();
            adapter.notifyDataSetChanged();
            // Stops the indicator matching the page this request asked for.
            if (instantDetailReq.getPage() == 1) {
                refreshMatchList.finishRefresh();
            } else {
                refreshMatchList.finishRefreshLoadMore();
            }

            isRefreshEnd = true;

            handler.removeCallbacks(runTask);
        }
    }

    /**
     * Runs the same path as a manual pull-down.
     */
    public void refreshData() {
        refreshMatchList.autoRefresh();
    }

    /**
     * 清空筛选
     */
    public void clearFiltrate() {
        if (areas != null) {
            areas.clear();
        }
        if (countrys != null) {
            countrys.clear();
        }
        if (competitions != null) {
            competitions.clear();
        }
    }

    /**
     * Converts through the Double's string form; a missing key throws NullPointerException and a
     * non-Double value throws ClassCastException.
     */
    private Float getFloatValue(HashMap<String, Object> hashMap, String k) {

        Double d = (Double) hashMap.get(k);

        return Float.parseFloat(d.toString());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }
}
