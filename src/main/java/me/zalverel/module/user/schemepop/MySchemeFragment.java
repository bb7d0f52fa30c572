package me.zalverel.module.user.schemepop;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import me.zalverel.bean.req.MySchemeReq;
import me.zalverel.bean.resp.MySchemeResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.schemepop.adapter.MySchemeAdapter;
import me.zalverel.utils.ResourcesUtils;

import org.json.JSONObject;

/**
 * 我的方案
 */

public class MySchemeFragment extends BaseFragment {
    /**
     * Scheme list given to each adapter created in initAdapter. It is updated in place with clear
     * and addAll, and then the adapter is notified.
     */
    private List<MySchemeResp.DataBean> mDatas = new ArrayList<>();
    private MySchemeAdapter mySchemeAdapter;
    private MaterialRefreshLayout refreshMyScheme;
    private View view;
    private ListView lvMyScheme;
    /**
     * Current 1-based page. It is set by the refresh listener before each request and rolled back
     * by finishFailed when a later page fails.
     */
    private int page = 1;
    /**
     * Page size for requests, and the cutoff below which a response is treated as the last page.
     */
    private int pageSize = 8;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the view only on the first call and reuses it afterwards. The adapter
        // is rebuilt on every call over the same mDatas.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_scheme, container, false);
            initView();
        }
        initAdapter();
        return view;
    }

    private void initAdapter() {
        // The adapter is built with the hint string and the drawable id looked up by the name
        // "pop_no".
        mySchemeAdapter = new MySchemeAdapter(getActivity(), mDatas, R.string.my_scheme_hint,
                ResourcesUtils.getDrawableId(getContext(), "pop_no"));
        lvMyScheme.setAdapter(mySchemeAdapter);

        refreshMyScheme.updateListener();
    }

    private void initView() {
        refreshMyScheme = (MaterialRefreshLayout) view.findViewById(R.id.refreshMyScheme);
        lvMyScheme = (ListView) view.findViewById(R.id.lv_my_scheme);

        // Enables load-more at first. Each response then resets it from how many items came back.
        refreshMyScheme.setLoadMore(true);
        refreshMyScheme.finishRefreshLoadMore();
        refreshMyScheme.finishRefresh();
        refreshMyScheme.setMaterialRefreshListener(new MySchemeRefreshListener());
    }

    class MySchemeRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            getData();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            // Advances page before fetching, so the request carries the new number. finishFailed
            // reverses this if the fetch fails.
            page++;
            getData();
        }
    }

    private void getData() {
        // The loading indicator is shown for this task, whereas the props fragment passes false.
        new MySchemeTask(getContext(), R.string.load_pay, true).execute(new MySchemeReq(page, pageSize));
    }

    /**
     * 异步任务 我的方案
     */
    class MySchemeTask extends BaseAsyncTask<MySchemeReq> {
        /**
         * Page this task asked for. It lets onPostExecute and finishFailed ignore results that a
         * later request has made out of date.
         */
        private int pageIndex;

        public MySchemeTask(Context context, int loadText, boolean isShow) {
            super(context, loadText, isShow);
        }

        @Override
        protected HashMap<String, Object> doInBackground(MySchemeReq... params) {
            MySchemeReq mySchemeReq = params[0];
            pageIndex = mySchemeReq.getPage();
            return Expert.getInstance().personalscheme(mySchemeReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (map != null) {
                JSONObject jsonObject = new JSONObject(map);
                MySchemeResp mySchemeResp = new Gson().fromJson(jsonObject.toString(),
                        MySchemeResp.class);
                // A response that fails to parse or has no data list is handled like a network
                // failure rather than as an empty page, so the list is left unchanged.
                if (mySchemeResp == null || mySchemeResp.getData() == null) {
                    finishFailed();
                    return;
                }
                // Stale successes are dropped: a page 2 reply that arrives after a refresh has set
                // page back to 1 is ignored.
                if (pageIndex != page) return;
                List<MySchemeResp.DataBean> data = mySchemeResp.getData();
                int requestSize = data.size();
                if (pageIndex == 1) {
                    mDatas.clear();
                    refreshMyScheme.finishRefresh();
                } else {
                    refreshMyScheme.finishRefreshLoadMore();
                }
                mDatas.addAll(data);
                // Fewer than 8 items, such as 3, disables load-more and tells the adapter there is
                // nothing more. A full page of 8 keeps both enabled.
                if (requestSize < pageSize) {
                    mySchemeAdapter.setHasMore(false);
                    refreshMyScheme.setLoadMore(false);
                } else {
                    mySchemeAdapter.setHasMore(true);
                    refreshMyScheme.setLoadMore(true);
                }
                mySchemeAdapter.notifyDataSetChanged();
            } else {
                finishFailed();
            }
        }

        /**
         * Closes whichever indicator this request opened and restores the page counter. It does
         * nothing when the task is stale, so a newer request's state is not disturbed.
         */
        private void finishFailed() {
            if (pageIndex != page) return;
            if (pageIndex == 1) {
                refreshMyScheme.finishRefresh();
            } else {
                refreshMyScheme.finishRefreshLoadMore();
                // Undoes the increment made by load-more: a failed page 4 leaves page at 3, so the
                // next load-more fetches page 4 again.
                page--;
            }
        }
    }
}
