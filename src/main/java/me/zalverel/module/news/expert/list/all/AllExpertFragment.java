/*
 * Shows a pull-to-refresh, load-more list of experts fetched in pages of 15. The refresh listener
 * calls initData for page 1 or moreData for the next page, and each starts an AllExpertTask that
 * fetches that page off the main thread. Its onPostExecute stops the matching indicator, replaces
 * or extends the shared mDatas list, decides whether more can load and tells the adapter. The
 * fragment stays on EventBus from onCreate to onDestroy, so a follow event reloads page 1.
 */
package me.zalverel.module.news.expert.list.all;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.expert.ExpertInfoDB;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.expert.list.all.adapter.AllExpertAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AllExpertFragment extends BaseFragment {

    private MaterialRefreshLayout expertRefresh;
    private ListView lvExpert;
    /**
     * Highest page requested so far: a refresh resets it to 1, a load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int speciallyPage;
    /**
     * The adapter holds this same list; page 1 clears it, and later pages append to it.
     */
    private List<ExpertInfoDB> mDatas = new ArrayList<>();
    private AllExpertAdapter allExpertAdapter;
    private View view;
    private boolean isNoFirst;//是否为第一个请求；如果不是，等待200ms再去请求网络

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, across view recreation; the isRegistered check
        // avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_expert, container, false);
            initView();
        }
        // Runs on every onCreateView and reattaches the one adapter, so its data and flags
        // survive.
        initAdapter();

        return view;
    }

    private void initAdapter() {
        if (allExpertAdapter == null) {
            // Passing -1 for both resource ids keeps the no-data layout's own text and image.
            allExpertAdapter = new AllExpertAdapter(this, getChildFragmentManager(), mDatas, getActivity(), -1, -1);
        }
        lvExpert.setAdapter(allExpertAdapter);
    }

    private void initView() {
        expertRefresh = ((MaterialRefreshLayout) view.findViewById(R.id.expert_refresh));
        lvExpert = (ListView) view.findViewById(R.id.lv_expert);
        expertRefresh.finishRefresh();
        expertRefresh.finishRefreshLoadMore();
        expertRefresh.setMaterialRefreshListener(new ExpertMaterialRefreshListener());
        expertRefresh.updateListener();
    }

    private class ExpertMaterialRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            initData();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            moreData();
        }
    }

    private int speciallyPageSize;

    /**
     * 上拉加载更多
     */
    private void moreData() {
        speciallyPage++;
        // Set here too because onPostExecute compares the result size with this field to detect
        // the last page.
        speciallyPageSize = 15;
        getAllExpertData(speciallyPage, speciallyPageSize);
    }

    private void getAllExpertData(int page,int pageSize) {
        new AllExpertTask().execute(new ExpertListReq(page,pageSize));
    }

    /**
     * 下拉刷新
     */
    private void initData() {
        speciallyPage = 1;
        speciallyPageSize = 15;
        getAllExpertData(speciallyPage, speciallyPageSize);
    }

    class AllExpertTask extends AsyncTask<ExpertListReq, Void, List<ExpertInfoDB>> {
        private int page;

        @Override
        protected List<ExpertInfoDB> doInBackground(ExpertListReq... req) {
            // Only the first request in the fragment's life goes out at once; every later one
            // first sleeps 200 ms on the background thread.
            if (isNoFirst) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isNoFirst = true;
            ExpertListReq listReq = req[0];
            page = listReq.getPage();
            return Expert.getInstance().list(listReq);
        }

        @Override
        protected void onPostExecute(List<ExpertInfoDB> orderSellInfoDBs) {
            super.onPostExecute(orderSellInfoDBs);
            // Page 1 comes from pull-to-refresh and later pages from load-more, so the matching
            // indicator is stopped.
            if (page == 1) {
                expertRefresh.finishRefresh();
            } else {
                expertRefresh.finishRefreshLoadMore();
            }
            if (orderSellInfoDBs == null) {
                // A failed load-more rolls the counter back so the next pull-up asks for the same
                // page. For example, if page 3 fails, speciallyPage goes from 3 to 2 and the next
                // moreData asks for 3 again.
                if (page > 1 && page == speciallyPage) {
                    speciallyPage--;
                }
                return;
            }
            if (page == 1) {
                mDatas.clear();
            }
            int listSize = orderSellInfoDBs.size();
            mDatas.addAll(orderSellInfoDBs);
            // Only the newest request decides whether more can load. With a page size of 15, a
            // page of 9 items turns load-more off and makes the adapter show its footer, while a
            // full 15 keeps load-more on.
            if (page == speciallyPage) {
                if (listSize < speciallyPageSize) {
                    expertRefresh.setLoadMore(false);
                    allExpertAdapter.setExistMore(true);
                } else {
                    expertRefresh.setLoadMore(true);
                    allExpertAdapter.setExistMore(false);
                }
            }
            allExpertAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 专家关注刷新
     * @param expertAttentionEvent
     */
    @Subscribe
    public void expertAttentionRefresh(ExpertAttentionEvent expertAttentionEvent) {
        // Reloads the list from page 1, so the follow states shown are refreshed without
        // duplicating items.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
