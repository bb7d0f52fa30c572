/*
 * Shows one category of store goods in a two-column grid, loading them a page at a time through a
 * background task and appending each page when the user reaches the bottom. Paging starts from the
 * scroll listener and from StoreListDataEvent posts on the EventBus. The fragment both sends and
 * receives these events, acting on a received one only when its index matches the index in its
 * arguments. The page, loading and mData fields are shared with StoreListTask, which writes its
 * results back through a weak reference.
 */
package me.zalverel.module.store.list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.GridSpacingItemDecoration;
import me.zalverel.adapter.MultiTypeSupport;
import me.zalverel.api.Goods;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.event.StoreListDataEvent;
import me.zalverel.bean.req.StoreListReq;
import me.zalverel.bean.resp.StoreListResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.list.adapter.StoreListAdapter;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 商城详情列表
 */

public class StoreListFragment extends BaseFragment {

    private RecyclerView rvStore;
    private StoreListAdapter storeListAdapter;
    /**
     * The adapter is built on this same list, so tasks add to it in place and then call
     * notifyDataSetChanged.
     */
    private List<StoreListResp.DataBean> mData = new ArrayList<>();

    /**
     * Page requested most recently, counting from 1; initData resets it to 1.
     */
    private int page = 1;
    private int pagesize = 10;
    private int id;
    private boolean refresh;
    /**
     * Starts true so that scrolling to the bottom cannot start a page before the first response;
     * load-more sets it true and onPostExecute clears it.
     */
    private boolean loading = true;
    private View view;
    private int index;
    /**
     * Once set, the -3 event is not posted again by this instance, since no shown code resets it.
     */
    private boolean isClose = false;
    private View llDefault;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check stops a second registration, which would make EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Arguments must be set; a missing key makes getInt return 0.
        id = getArguments().getInt("id");
        index = getArguments().getInt("index");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the finders and adapter are set
        // up once. initData still runs every time, reloading page 1.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_store_list, container, false);
            init();
            initAdapter();
        }
        initData();
        return view;
    }

    private void initData() {
        page = 1;
        // The task gets page as pageType, which marks the result as page 1 so that the old items
        // are cleared.
        new StoreListTask(getContext(), this, page)
                .execute(new StoreListReq(page, pagesize, id));
    }

    private void initAdapter() {
        storeListAdapter = new StoreListAdapter(getContext(),
                mData, new MultiTypeSupport<StoreListResp.DataBean>() {
            @Override
            public int getLayoutId(StoreListResp.DataBean dataBean, int position) {
                return R.layout.item_store;
            }
        });
        setRvManager();
        rvStore.setAdapter(storeListAdapter);
    }

    private void setRvManager() {
        int spanCount = 2;
        rvStore.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // 8dp converted to pixels for the current screen density.
        rvStore.addItemDecoration(new GridSpacingItemDecoration(spanCount, DisplayUtil.dp2Px(getContext(), 8), true));
        rvStore.setHasFixedSize(true);
    }

    private void init() {
        rvStore = (RecyclerView) view.findViewById(R.id.rvStore);
        rvStore.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isClose) {
                    EventBus.getDefault().post(new StoreListDataEvent(-3, false));
                    isClose = true;
                }
                // canScrollVertically(1) being false means the list is at its bottom. Setting
                // loading first blocks further scroll callbacks from starting a second request
                // until this one returns.
                if (!loading && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    EventBus.getDefault().post(new StoreListDataEvent(-4, false));
                    loadMoreDate();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadMoreDate() {
        // Incremented before the request. onPostExecute rolls it back when the page comes back
        // empty or fails.
        page += 1;
        new StoreListTask(getContext(), this, page)
                .execute(new StoreListReq(page, pagesize, id));
    }

    @Subscribe
    public void storeListEvent(StoreListDataEvent event) {
        // Assigned from every event, including events meant for another index.
        refresh = event.isRefresh();
        // Several fragments can share the bus; only the one whose index matches reloads or pages.
        if (index == event.getIndex()) {
            if (event.isRefresh()) {
                initData();
            } else {
                loadMoreDate();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here to match the registration in onCreate, so events stop reaching a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static class StoreListTask extends BaseAsyncTask<StoreListReq> {

        /**
         * Lets the fragment be collected while the request runs; the result is then dropped.
         */
        private WeakReference<StoreListFragment> weakReference;
        /**
         * Page number this task asked for, compared with fragment.page to decide whether to clear
         * or roll back.
         */
        private int pageType;

        public StoreListTask(Context context, StoreListFragment fragment, int pageType) {
            super(context, -1, false);
            this.pageType = pageType;
            weakReference = new WeakReference<>(fragment);
        }


        @Override
        protected HashMap<String, Object> doInBackground(StoreListReq... params) {

            try {
                // An interrupt only logs the stack trace, and the request still runs.
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Goods.getInstance().center(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            StoreListFragment fragment = weakReference.get();
            if (fragment == null) {
                return;
            }
            // Cleared even when the request failed, so the next scroll to the bottom can retry.
            fragment.loading = false;
            EventBus.getDefault().post(new StoreListDataEvent(-5, true));
            boolean loaded = false;
            if (map != null) {
                LogUtil.e("zq", new JSONObject(map).toString());
                // The map is turned into JSON text and parsed by Gson into the response type.
                StoreListResp storeListResp = new Gson().fromJson(new JSONObject(map).toString(), StoreListResp.class);
                List<StoreListResp.DataBean> list = storeListResp.getData();
                // On a null or empty list mData is left untouched, so an empty page 1 keeps the
                // items already shown.
                if (list != null && list.size() != 0) {
                    // Page 1 replaces the items, while any later page appends to them.
                    if (pageType == 1) {
                        fragment.mData.clear();
                    }
                    fragment.mData.addAll(storeListResp.getData());
                    loaded = true;
                }
            }
            // Example: a scroll requests page 3 and gets nothing, so with fragment.page still 3 it
            // goes back to 2 and the next scroll asks for 3 again. If a refresh has reset
            // fragment.page to 1 in the meantime, the values differ and no rollback happens.
            if (!loaded && pageType > 1 && fragment.page == pageType) {
                fragment.page = pageType - 1;
            }
            // Notifies even when no data arrived.
            fragment.storeListAdapter.notifyDataSetChanged();
        }


    }

}
