/*
 * Shows one user's guess orders as a paged list, filtered by a status taken from the fragment
 * arguments. After the first layout pass the adapter is built from the measured view height, and
 * an automatic refresh starts the first load. Each refresh or load-more gesture builds a request
 * from the stored uid and token and runs GuessListAsync. That task turns each response map into a
 * GuessOrderInfo and appends it to the list the adapter also reads. The pageIndex field is shared:
 * the listener sets it before a request, and onPostExecute reads it to decide between replacing
 * the list and appending to it.
 */
package me.zalverel.module.user.myguess;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.GuessOrder;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.GuessOrderInfo;
import me.zalverel.bean.GuessOrderListReq;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.myguess.adapter.GuessListAdapter;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.SharedPreferencesHelper;

public class MyGuessListFragment extends BaseFragment {
    private View view;
    private ListView mListView;
    private MaterialRefreshLayout viewRefresh;
    private GuessListAdapter adapter;
    /**
     * The adapter is given this same list instance, so the task changes it in place and then
     * notifies the adapter rather than swapping in a new list.
     */
    private List<GuessOrderInfo> mockStrList = new ArrayList();
    /**
     * Read from the arguments in onCreate; Bundle.getInt yields 0 when there is no bundle entry
     * for the key.
     */
    int status = 0;// 状态查找
    int pageIndex = 1;
    final int pageSize = 15;
    /**
     * Holds the TimeLine of the last row added, so that only the first row of each run of equal
     * TimeLine values is flagged to show a header.
     */
    private String timeLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt("status");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and its listeners are
        // set up only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.guess_listview, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setScrollbarFadingEnabled(false);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Concatenating with an empty string turns whatever getData returns into a String
                // for the request.
                String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
                String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
                // Resetting to 1 before the request is what makes onPostExecute clear the list and
                // timeLine instead of appending.
                pageIndex = 1;
                GuessOrderListReq req = new GuessOrderListReq(uid, token, 1, pageSize, status);
                new GuessListAsync(getContext(), req).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
                String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
                // The page number is advanced before the request is sent, and onPostExecute sees
                // this value when choosing between finishRefresh and finishRefreshLoadMore.
                pageIndex++;
                GuessOrderListReq req = new GuessOrderListReq(uid, token, pageIndex, pageSize, status);
                new GuessListAsync(getContext(), req).execute();
            }
        });
        // The adapter needs the fragment's real height, which is only known after layout, so
        // adapter creation and the first load are deferred to this callback.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the adapter is created and autoRefresh
                // fires only on the first layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The adapter gets the view height minus 120 dp; for example, a 1500 px view on a
                // screen where 120 dp is 240 px passes 1260.
                adapter = new GuessListAdapter(getContext(), mockStrList, view.getHeight() - DisplayUtil.dp2Px(getContext(), 120));
                mListView.setAdapter(adapter);
                // autoRefresh runs only after the adapter is set, so the adapter calls in
                // onPostExecute have an object to act on.
                viewRefresh.autoRefresh();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unchecks every loaded order and redraws the list without fetching anything; before the
     * adapter exists, it only changes the flags.
     */
    public void refresh() {
        for (int i = 0; i < mockStrList.size(); i++) {
            mockStrList.get(i).setCheck(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    class GuessListAsync extends ApiBaseAsyncTask {
        GuessOrderListReq orderListReq;

        public GuessListAsync(Context con, GuessOrderListReq orderListReq) {
            // Runs the request through ApiBaseAsyncTask; the two extra constructor values are
            // passed unchanged to the base class.
            super(con, -1, false);
            this.orderListReq = orderListReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            // Runs on the AsyncTask background thread; the returned map is handed to onPostExecute
            // on the main thread.
            return GuessOrder.getInstance().getOrderList(orderListReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> res) {
            super.onPostExecute(res);
            int size = 0;
            // A first-page result replaces the list, and clearing timeLine lets the new first row
            // show a header again.
            if (pageIndex == 1) {
                mockStrList.clear();
                timeLine = null;
            }
            // Rows are read only when the response carries a status of true; otherwise size stays
            // 0, and the code below treats it as the last page.
            if (res != null && res.containsKey("status") && (Boolean) res.get("status")) {
                List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) res.get("data");
                for (HashMap<String, Object> data : dataList) {

                    GuessOrderInfo info = new GuessOrderInfo();
                    info.setGuessWinGg((String) data.get("GuessWinGg"));
                    info.setGuessWinGg((String) data.get("GuessWinGg"));
                    info.setUserId((Integer) data.get("UserId"));
                    info.setGuessOdds((Double) data.get("GuessOdds"));
                    info.setGameBeginTime((String) data.get("GameBeginTime"));
                    info.setStatusContent((String) data.get("statusContent"));
                    info.setSid((String) data.get("Sid"));
                    info.setGuessOverunderLi((String) data.get("GuessOverunderLi"));
                    info.setId((Integer) data.get("Id"));
                    info.setTimeLine((String) data.get("TimeLine"));
                    info.setGuessWinG((String) data.get("GuessWinG"));
                    info.setHomeTeamId((Integer) data.get("HomeTeamId"));
                    info.setBettingBeginTime((Integer) data.get("BettingBeginTime"));
                    info.setOrderSn((String) data.get("OrderSn"));
                    info.setWinItemName((String) data.get("WinItemName"));
                    info.setAwayTeamId((Integer) data.get("AwayTeamId"));
                    info.setGuessRoundName((String) data.get("GuessRoundName"));
                    info.setItemId((Integer) data.get("ItemId"));
                    info.setCompetitionId((Integer) data.get("CompetitionId"));
                    info.setAwayTeamName((String) data.get("AwayTeamName"));
                    // Concatenation turns the value into a String whatever its type; a missing key
                    // becomes the text "null".
                    info.setGuessGoldBeans(data.get("GuessGoldBeans") + "");
                    info.setDrawTime((Integer) data.get("DrawTime"));
                    info.setItemName((String) data.get("ItemName"));
                    info.setBettingEndTime((Integer) data.get("BettingEndTime"));
                    info.setOrderStatus((Integer) data.get("OrderStatus"));
                    info.setWinItemCode((String) data.get("WinItemCode"));
                    info.setGuessTime((String) data.get("GuessTime"));
                    info.setGameEndTime((Integer) data.get("GameEndTime"));
                    info.setHomeTeamName((String) data.get("HomeTeamName"));
                    info.setLeagueName((String) data.get("LeagueName"));
                    info.setGuessWinGoldBeans(data.get("GuessWinGoldBeans") + "");
                    info.setGuessRoundcolor((String) data.get("GuessRoundcolor"));
                    info.setItemCode((String) data.get("ItemCode"));
                    // On later pages, an already loaded row with the same Id is removed before the
                    // new copy is appended, so overlapping pages do not show the row twice; only
                    // the first match is removed.
                    if (pageIndex > 1) {
                        for (int i = 0; i < mockStrList.size(); i++) {
                            if (info.getId() == mockStrList.get(i).getId()) {
                                mockStrList.remove(i);
                                break;
                            }
                        }
                    }
                    // For example, rows with TimeLine values A, A, B get showTop on the first A
                    // and on B only; timeLine carries over between pages, so a page that continues
                    // the last group adds no new header.
                    if (timeLine == null || !timeLine.equals(info.getTimeLine())) {
                        timeLine = info.getTimeLine();
                        info.setShowTop(true);
                    }

                    mockStrList.add(info);
                }
                size = dataList.size();

            }
            // A page shorter than pageSize (e.g. 9 of 15 rows, or 0 after a failed request)
            // disables load-more and passes true to setExistMore; a full page re-enables
            // load-more.
            if (size < pageSize) {
                viewRefresh.setLoadMore(false);
                adapter.setExistMore(true);
            } else {
                viewRefresh.setLoadMore(true);
                adapter.setExistMore(false);
            }
            // Stops whichever animation started this request, based on the page that was asked
            // for.
            if (pageIndex == 1) {
                viewRefresh.finishRefresh();
            } else {
                viewRefresh.finishRefreshLoadMore();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
