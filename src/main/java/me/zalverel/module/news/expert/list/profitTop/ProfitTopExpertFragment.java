/*
 * Shows experts ranked by earnings rate in a pull-to-refresh ListView, loading them in pages of 15
 * through an AsyncTask. A pull-down calls initData, which resets to page 1, and a pull-up calls
 * moreData, which advances the page; both then call getData. Each task compares the page it asked
 * for with the fragment's current page and drops the reply if they differ. A kept reply is parsed
 * with Gson into the list the adapter reads, and the row count then sets the adapter's footer flag
 * and the layout's load-more switch.
 */
package me.zalverel.module.news.expert.list.profitTop;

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
import me.zalverel.module.news.expert.list.profitTop.adapter.ProfitTopAdapter;

import org.json.JSONObject;

/**
 * 专家盈利率排行列表
 */
public class ProfitTopExpertFragment extends Fragment {
    /**
     * Kept across onCreateView calls, so returning to the fragment reuses the inflated view and
     * its widgets.
     */
    private View view;

    /**
     * Read by each finished task: page is the most recently requested page, and pageSize is set to
     * 15 before every request.
     */
    private int pageSize;
    private int page;
    /**
     * Shared with the adapter, which reads it directly; tasks clear and fill it in onPostExecute
     * on the main thread.
     */
    private List<ProfitTopResp.DataBean> mDatas = new ArrayList<>();
    private ProfitTopAdapter profitTopAdapter;
    private MaterialRefreshLayout expertRefresh;
    private ListView lvExpert;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_expert, container, false);
            //关联控件
            initView();
        }
        // Runs on every onCreateView, but the adapter instance is kept, so loaded rows survive
        // view recreation.
        initAdapter();
        return view;
    }


    /**
     * 初始化adapter
     */
    private void initAdapter() {
        if (profitTopAdapter == null) {
            // -1, -1 keeps the placeholder text and image from the layout.
            profitTopAdapter = new ProfitTopAdapter(mDatas, getContext(), -1, -1);
        }
        lvExpert.setAdapter(profitTopAdapter);
    }

    private void initView() {
        //查找控件
        expertRefresh = (MaterialRefreshLayout) view.findViewById(R.id.expert_refresh);
        lvExpert = (ListView) view.findViewById(R.id.lv_expert);

        // Clears any refresh or load-more state on the layout before the listener is attached.
        expertRefresh.finishRefresh();
        expertRefresh.finishRefreshLoadMore();
        expertRefresh.setMaterialRefreshListener(new ExpertMaterialRefreshListener());
        expertRefresh.updateListener();
    }

    /**
     * 加载更多
     */
    private void moreData() {
        // The page moves forward before the request, so a reply is checked against the newest
        // page.
        page++;
        pageSize = 15;
        getData(page, pageSize);
    }

    /**
     * 第一次初始化数据
     */
    private void initData() {
        // Resetting to 1 also makes any pending load-more reply stale: a page 3 reply is then
        // skipped because 3 is not 1.
        page = 1;
        pageSize = 15;
        getData(page, pageSize);
    }

    /**
     * 获取数据
     *
     * @param page     页码
     * @param pageSize 页长
     */
    private void getData(int page, int pageSize) {
        // A new task is built for each request because an AsyncTask instance runs only once.
        ProfitTopTask profitTopTask = new ProfitTopTask(getContext(), R.string.load_pay, false, page);
        ExpertListReq expertListReq = new ExpertListReq(page, pageSize);
        // 参数列表
        profitTopTask.execute(expertListReq);
    }

    /**
     * An inner class, so onPostExecute can read the fragment's page, pageSize, list and views.
     */
    class ProfitTopTask extends BaseAsyncTask<ExpertListReq> {
        private int pageIndex;

        public ProfitTopTask(Context context, int messageId, boolean isShareErrMsg, int pageIndex) {
            super(context, messageId, isShareErrMsg);
            this.pageIndex = pageIndex;
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertListReq... param) {
            try {
                // Waits 200 ms on the background thread before the request.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ExpertListReq expertListReq = param[0];
            // A blocking call on the worker thread; a null result is handled in onPostExecute.
            HashMap<String, Object> result = Expert.getInstance().earningsrate(expertListReq);
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            List<ProfitTopResp.DataBean> prdList = null;
            int count = 0;
            // A null result, or a reply to an older request, leaves the list unchanged and count at 0.
            if (result != null && pageIndex == page) {
                // The map is turned into JSON text so Gson can bind it to ProfitTopResp.
                JSONObject resultJson = new JSONObject(result);
                String dataStr = resultJson.toString();
                ProfitTopResp profitTopResp = new Gson().fromJson(dataStr, ProfitTopResp.class);
                prdList = profitTopResp.getData();
                // Page 1 replaces the list, and later pages append to it.
                if (pageIndex == 1) {
                    mDatas.clear();
                }
                count = prdList.size();
                mDatas.addAll(prdList);
            }
            // A full page of 15 hides the footer and enables load-more. A shorter page, such as 7
            // rows or 0 from a null reply, shows the footer and stops load-more.
            if (pageIndex == page) {
                if (count < pageSize) {
                    profitTopAdapter.setExistMore(true);
                    expertRefresh.setLoadMore(false);
                } else {
                    profitTopAdapter.setExistMore(false);
                    expertRefresh.setLoadMore(true);
                }
            }
            // Ends the gesture this task served even when the reply was dropped, so the indicator
            // still stops.
            if (pageIndex == 1) {
                //结束刷新
                expertRefresh.finishRefresh();
            } else {
                // 结束加载更多
                expertRefresh.finishRefreshLoadMore();
            }
            // ProfitTopAdapter.setExistMore does not redraw, so this call shows both the new rows
            // and the footer change.
            profitTopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 下拉刷新与加载更多监听
     */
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

}
