/*
 * Shows one paged, pull-to-refresh list of guess items whose loading is shared here and whose
 * request is chosen by a subclass through listInterface. onCreate reads the banner data from the
 * arguments, and the first onCreateView builds the views and starts a load. Each load runs a
 * GuessListAsync task that calls listInterface off the main thread, then merges the results into
 * mockStrList for the adapter. pageIndex decides whether a result replaces the list or extends it.
 * A subclass's initView must create adapter, because onCreateView and onPostExecute use it without
 * checking.
 */
package me.zalverel.module.guess.soccer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Match;
import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.event.MatchMainRefreshEvent;
import me.zalverel.bean.req.MatchListReq;
import me.zalverel.bean.resp.GuessItemInfo;
import me.zalverel.hci.R;
import me.zalverel.module.guess.adapter.GuessListInfoAdapter;
import me.zalverel.module.guess.adapter.ViewGuessTopHolder;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class BaseMatchFragment extends Fragment {
    protected final String TAG = this.getClass().getName();
    protected MaterialRefreshLayout viewRefresh;
    protected ListView mListView;
    /**
     * Banner links and banner objects come from the "banner" and "bannerData" arguments and are
     * handed to viewGuessTopHolder on every refresh of page 1.
     */
    protected ArrayList<String> mLinks = new ArrayList<>();
    protected String guessType;
    /**
     * Backing list of the adapter; it is cleared on a successful page-1 result and only extended
     * by items whose id is not yet present.
     */
    protected List<GuessItemInfo> mockStrList = new ArrayList<>();
    protected List<BannerInfoDB> bannerData;
    protected View view;
    protected GuessListInfoAdapter adapter;
    protected ViewGuessTopHolder viewGuessTopHolder;
    /**
     * Page requested last; it starts at 1, is reset by a refresh and is raised by each load-more.
     */
    int pageIndex = 1;
    final int pageSize = 15;

    private View llLoading;
    private ImageView imgLoading;
    /**
     * Set in onDestroy and compared with refreshSpace when the kept view is shown again; -1 means
     * onDestroy has not run.
     */
    private long curDestroyTime = -1;
    protected final long refreshSpace = 60 * 1000;
    /**
     * 0 after onDestroy, so the next reuse of the view scrolls to the top once and sets it back to
     * -1.
     */
    private int selectionPosition = -1;
    protected int layoutId = R.layout.guess_status_listview;
    protected int index = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLinks = getArguments().getStringArrayList("banner");
        bannerData = (List<BannerInfoDB>) getArguments().getSerializable("bannerData");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a second onCreateView reuses it and only
        // reattaches the new activity to the adapter and header instead of rebuilding them.
        if (view == null) {
            view = inflater.inflate(layoutId, container, false);
            initView();
            initData(true);
        } else {
            adapter.setActivity(getActivity(), getFragmentManager());
            viewGuessTopHolder.setActivity(getActivity());
            viewGuessTopHolder.refresh(mLinks, bannerData);
            if (mockStrList.size() > 0)
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (selectionPosition == 0) {
                            mListView.setSelection(0);
                            selectionPosition = -1;
                        }

                        if (curDestroyTime > 0 && curDestroyTime + refreshSpace <= System.currentTimeMillis())
                            initData(false);
                    }
                }, 200);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewRefresh == null) return;
        // Stops the spinner that matches the current page so the layout does not stay in its
        // refreshing state after the view goes.
        if (pageIndex == 1)
            viewRefresh.finishRefresh();
        else
            viewRefresh.finishRefreshLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectionPosition = 0;
        curDestroyTime = System.currentTimeMillis();
    }

    protected void initView() {
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        llLoading = view.findViewById(R.id.ll_loading);
        imgLoading = (ImageView) view.findViewById(R.id.loading);
        mListView = (ListView) view.findViewById(R.id.listView);

        viewGuessTopHolder = new ViewGuessTopHolder(getActivity(), this);

        mListView.setVerticalScrollBarEnabled(false);
        mListView.setScrollbarFadingEnabled(false);

        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh always restarts at page 1, so the result replaces the list.
                pageIndex = 1;
                MatchListReq matchListReq = new MatchListReq(guessType, pageIndex, pageSize);
                new GuessListAsync(matchListReq).execute();
                // After 800 ms MatchMainFragment also receives a refresh event and reloads its
                // category list and tab counts.
                viewRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MatchMainRefreshEvent(true));
                    }
                }, 800);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Pre-increments, so from page 1 this requests page 2 with the same pageSize.
                MatchListReq matchListReq = new MatchListReq(guessType, ++pageIndex, pageSize);
                new GuessListAsync(matchListReq).execute();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * With needRefresh the loading overlay is shown and the layout's refresh is started, which
     * goes through the onRefresh above; without it page 1 is fetched directly with no overlay or
     * refresh animation.
     */
    protected void initData(boolean needRefresh) {
        if (needRefresh) {
            llLoading.setVisibility(ViewGroup.VISIBLE);
            DialogUtil.setLoadingAnim(imgLoading, true);
            viewRefresh.autoRefresh();
        } else {
            pageIndex = 1;
            MatchListReq matchListReq = new MatchListReq(guessType, pageIndex, pageSize);
            new GuessListAsync(matchListReq).execute();
        }
    }

    /**
     * Fetches one page in the background and applies it on the main thread; which request it sends
     * depends on the subclass's listInterface.
     */
    class GuessListAsync extends AsyncTask<Void, Void, HashMap<String, Object>> {
        private MatchListReq matchListReq;

        public GuessListAsync(MatchListReq matchListReq) {
            this.matchListReq = matchListReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            Match match = Match.getInstance();
            return listInterface(match, matchListReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> httpData) {
            if (llLoading.getVisibility() == View.VISIBLE) {
                llLoading.setVisibility(ViewGroup.GONE);
                DialogUtil.setLoadingAnim(imgLoading, false);
            }
            // The adapter is told a load has completed before the result is checked, so it does so
            // on success and on failure.
            adapter.setFirst(false);
            /**数据处理*/
            ArrayList<HashMap<String, Object>> resultData = null;
            // A result counts only when "status" is true; then page 1 clears the old items before
            // the new ones are merged. On failure resultData stays null and size stays 0.
            if (httpData != null && httpData.containsKey("status") && (boolean) httpData.get("status")) {
                // The page is read from the fragment when the result arrives, not from this task's
                // request.
                if (pageIndex == 1)
                    mockStrList.clear();
                if (httpData.containsKey("data"))
                    resultData = (ArrayList<HashMap<String, Object>>) httpData.get("data");
            } else {
                LogUtil.d(TAG + "-- ::httpData is null");
            }

            int size = 0;
            try {
                if (resultData != null) {
                    List<GuessItemInfo> addMockStrList = new ArrayList<>();
                    // Each raw map is turned back into JSON and parsed into a GuessItemInfo. An
                    // item is dropped when its id matches one already in mockStrList; items are
                    // not compared with others in the same page.
                    for (HashMap<String, Object> map : resultData) {
                        GuessItemInfo info = GsonImpl.get().toObject(new JSONObject(map).toString(), GuessItemInfo.class);
                        boolean isAdd = false;
                        for (GuessItemInfo temp : mockStrList) {
                            if (temp.id.equals(info.id)) {
                                isAdd = true;
                                break;
                            }
                        }
                        if (!isAdd)
                            addMockStrList.add(info);
                    }
                    // size counts every raw item, including dropped duplicates, so the load-more
                    // decision follows the server page length.
                    size = resultData.size();

                    try {
                        if (addMockStrList.size() > 0) {
                            // Tab labels get counts from the first new item: entry 0 uses
                            // hotTotal, entry 1 worldCupTotal, entry 2 allTotal, any further entry
                            // 0. Example: a label with hotTotal 12 becomes the label followed by "
                            // (12)". The array is posted over EventBus.
                            String[] titleStrings = getResources().getStringArray(R.array.guessListData);
                            CharSequence[] strings = new CharSequence[titleStrings.length];
                            GuessItemInfo guessItemInfo = addMockStrList.get(0);
                            for (int i = 0; i < titleStrings.length; i++) {
                                int totalVlues = 0;
                                if (i == 0)
                                    totalVlues = guessItemInfo.hotTotal;
                                else if (i == 1)
                                    totalVlues = guessItemInfo.worldCupTotal;
                                else if (i == 2)
                                    totalVlues = guessItemInfo.allTotal;
                                strings[i] = titleStrings[i] + " (" + totalVlues + ")";
                            }
                            EventBus.getDefault().post(strings);

                            mockStrList.addAll(addMockStrList);
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            // A page shorter than pageSize (15) turns load-more off on the layout. Example: 9
            // items disables it, 15 keeps it on.
            if (size < pageSize) {
                viewRefresh.setLoadMore(false);
                adapter.setExistMore(true);
            } else {
                viewRefresh.setLoadMore(true);
                adapter.setExistMore(false);
            }

            adapter.notifyDataSetChanged();

            // Page 1 also refreshes the banner header; later pages only stop the load-more
            // spinner.
            if (pageIndex == 1) {
                viewRefresh.finishRefresh();
                viewGuessTopHolder.refresh(mLinks, bannerData);
            } else {
                viewRefresh.finishRefreshLoadMore();
            }
        }
    }

    private Float getFloatValue(HashMap<String,Object> map, String key) {
        String stringValue = ((Double) map.get(key)).toString();
        return Float.parseFloat(stringValue);
    }

    /**
     * Runs on the background thread; the returned map is read for a boolean "status" and a list of
     * maps under "data".
     */
    protected abstract HashMap<String, Object> listInterface(Match match, MatchListReq matchListReq);

}
