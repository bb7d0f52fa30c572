/*
 * Shows experts returned by the Expert hitRate call in a ListView, loaded page by page through
 * pull-to-refresh and load-more. onCreateView sets up the layout once, then binds a
 * HitRateTopAdapter that reads the same mDatas list this fragment fills. A refresh sets page to 1
 * and a load-more raises it, and either way getData starts a ProfitTopTask tagged with that page.
 * On the main thread the task keeps the reply only if its page still matches page, then sets the
 * adapter footer and the load-more switch and ends the gesture.
 */
package me.zalverel.module.news.expert.list.hitRate;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.resp.ProfitTopResp;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.list.hitRate.adapter.HitRateTopAdapter;

import org.json.JSONObject;

public class HitRateExpertFragment extends Fragment {
    private View view;
    private ListView lvExpert;
    /**
     * The adapter receives this same list instance, so rows added or cleared here appear after
     * notifyDataSetChanged.
     */
    private List<ProfitTopResp.DataBean> mDatas = new ArrayList<>();
    private HitRateTopAdapter hitRateTopAdapter;
    private MaterialRefreshLayout expertRefresh;
    private int page;
    private int pageSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so later onCreateView calls on this fragment
        // instance reuse it and initView runs only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_expert, container, false);
            initView();
        }

        initAdapter();
        return view;
    }

    private void initAdapter() {
        if (null == hitRateTopAdapter) {
            // Passing -1 for both ids makes the adapter keep the empty-state text and image from
            // its layout.
            hitRateTopAdapter = new HitRateTopAdapter(mDatas, getContext(), -1, -1);
        }
        lvExpert.setAdapter(hitRateTopAdapter);
    }

    private void initView() {
        expertRefresh = view.findViewById(R.id.expert_refresh);
        lvExpert = view.findViewById(R.id.lv_expert);

        expertRefresh.finishRefresh();
        expertRefresh.finishRefreshLoadMore();

        expertRefresh.setMaterialRefreshListener(new ExpertMaterialRefreshListener());
        expertRefresh.updateListener();
    }

    class ExpertMaterialRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            initData();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            moreData();
        }
    }

    private void moreData() {
        page++;
        pageSize = 25;
        getData(page, pageSize);
    }

    private void initData() {
        page = 1;
        pageSize = 25;
        getData(page, pageSize);
    }

     /**
      * refreshType carries the page number, used both as the task's pageIndex and as the first
      * ExpertListReq argument.
      */
     private void getData(int refreshType, int size) {

        new ProfitTopTask(getContext(), R.string.load_pay, false, refreshType).execute(new ExpertListReq(refreshType, size));
    }

    class ProfitTopTask extends BaseAsyncTask<ExpertListReq> {
        private int pageIndex;

        public ProfitTopTask(Context context, int title, boolean showSubLoadingView, int pageIndex) {
            super(context, title, showSubLoadingView);
            this.pageIndex = pageIndex;
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertListReq... expertListReqs) {
            try {
                // Waits 200 ms on the worker thread before requesting; an interrupt is only
                // printed and the request still runs.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ExpertListReq req = expertListReqs[0];
            return Expert.getInstance().hitRate(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            int count = 0;
            if (map != null) {
                JSONObject object = new JSONObject(map);
                ProfitTopResp resp = new Gson().fromJson(object.toString(), ProfitTopResp.class);

                List<ProfitTopResp.DataBean> data = resp.getData();
                // Drops stale replies: if a refresh set page to 1 while a page 3 request was out,
                // that reply arrives with pageIndex 3 and adds nothing.
                if (pageIndex == page) {
                    // Page 1 replaces the rows, and any later page appends to them.
                    if (pageIndex == 1) {
                        mDatas.clear();
                    }

                    count = data.size();
                    mDatas.addAll(data);
                }
            }

            if (pageIndex == page) {
                // Fewer rows than requested marks the last page: 12 of 25 shows the adapter's
                // footer and turns load-more off, while a full 25 hides the footer and keeps it
                // on. A null reply leaves count at 0, so it also counts as the end.
                if (count < pageSize) {
                    hitRateTopAdapter.setExistMore(true);
                    expertRefresh.setLoadMore(false);
                } else {
                    hitRateTopAdapter.setExistMore(false);
                    expertRefresh.setLoadMore(true);
                }
            }

            // The animation to end follows this task's own page, so a page 1 reply ends the
            // refresh even if a load-more has moved page since.
            if (pageIndex == 1) {
                expertRefresh.finishRefresh();
            } else {
                expertRefresh.finishRefreshLoadMore();
            }

            hitRateTopAdapter.notifyDataSetChanged();
        }
    }
}
