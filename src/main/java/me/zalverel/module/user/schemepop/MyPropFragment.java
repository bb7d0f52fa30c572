/*
 * Shows the user's props as a paged list with pull-to-refresh and load-more. The refresh listener
 * either resets the shared page counter to 1 or increments it, then getData starts a MyPropTask
 * for that page with a page size of 8. The task remembers which page it asked for and applies its
 * result only if that page is still current. Page 1 replaces the list, later pages append to it,
 * and a page shorter than 8 turns load-more off. A failed load-more steps the counter back so the
 * next attempt requests the same page again.
 */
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

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.MyPropReq;
import me.zalverel.bean.resp.MyPropResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.schemepop.adapter.MyPropAdapter;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.ResourcesUtils;

import org.json.JSONObject;

public class MyPropFragment extends BaseFragment {
    /**
     * Item list handed to each adapter built in initAdapter. Results are written into it in place
     * with clear and addAll, followed by notifyDataSetChanged.
     */
    private List<MyPropResp.DataBean> mData = new ArrayList<>();
    private MyPropAdapter myPropAdapter;
    private View view;
    private MaterialRefreshLayout refreshMyProp;
    private ListView lvMyProp;
    /**
     * Current 1-based page. The listener changes it before a request is sent, and a failed
     * load-more rolls it back.
     */
    private int page = 1;
    /**
     * Requested page size, also used as the end-of-data threshold: a response with fewer items
     * means there is no further page.
     */
    private int pageSize = 8;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and wired only once and then reused when the fragment's view is
        // recreated. initAdapter still runs every time, building a new adapter over the same
        // mData.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_prop, container, false);
            initView();
        }
        initAdapter();
        return view;
    }


    private void initAdapter() {
        myPropAdapter = new MyPropAdapter(getContext(), mData, R.string.my_prop_hint, ResourcesUtils.getDrawableId(getContext(), "pop_no"));
        lvMyProp.setAdapter(myPropAdapter);

        refreshMyProp.updateListener();
    }

    private void initView() {
        refreshMyProp = (MaterialRefreshLayout) view.findViewById(R.id.refreshMyProp);
        lvMyProp = (ListView) view.findViewById(R.id.lv_my_prop);

        // Load-more starts enabled. After that it is set from the size of each returned page.
        refreshMyProp.setLoadMore(true);
        refreshMyProp.finishRefreshLoadMore();
        refreshMyProp.finishRefresh();
        refreshMyProp.setMaterialRefreshListener(new MyPRopRefreshListener());
    }

    class MyPRopRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            page = 1;
            getData();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            // The counter is advanced before the request, so page already equals the page being
            // fetched. The failure branch in MyPropTask undoes this increment.
            page ++;
            getData();
        }
    }

    private void getData() {
        new MyPropTask(getContext(), R.string.load_pay, false).execute(new MyPropReq(page, pageSize));
    }

    /**
     * 异步任务 我的道具
     */
    class MyPropTask extends BaseAsyncTask<MyPropReq> {
        /**
         * Page number this task requested. It is compared with page on return to spot responses
         * that a newer refresh or load-more has overtaken.
         */
        private int pageIndex;

        public MyPropTask(Context context, int loadText, boolean isShow) {
            super(context, loadText, isShow);
        }

        @Override
        protected HashMap<String, Object> doInBackground(MyPropReq... params) {
            MyPropReq myPropReq = params[0];
            pageIndex = myPropReq.getPage();
            return User.getInstance().myprop(myPropReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (map != null) {
                JSONObject jsonObject = new JSONObject(map);
                LogUtil.e("zq", jsonObject.toString());
                MyPropResp myPropResp = new Gson().fromJson(jsonObject.toString(),
                        MyPropResp.class);
                // Drops stale or unparsable results. For example, if a refresh resets page to 1
                // while a load-more for page 3 is in flight, page 3 returns with pageIndex 3,
                // which does not equal 1, and its result is discarded.
                if (pageIndex != page || myPropResp ==null) return;
                List<MyPropResp.DataBean> data = myPropResp.getData();
                // A missing list counts as an empty page, so page 1 is still cleared and load-more
                // is switched off.
                if (data == null) data = new ArrayList<>();
                int requestSize = data.size();
                if (pageIndex == 1) {
                    mData.clear();
                    refreshMyProp.finishRefresh();
                } else {
                    refreshMyProp.finishRefreshLoadMore();
                }
                mData.addAll(data);
                // With pageSize 8, a reply of 5 items ends paging. Exactly 8 items keeps load-more
                // on, even if the next page turns out to be empty.
                if (requestSize < pageSize) {
                    refreshMyProp.setLoadMore(false);
                    myPropAdapter.setHasMore(false);
                } else {
                    refreshMyProp.setLoadMore(true);
                    myPropAdapter.setHasMore(true);

                }
                myPropAdapter.notifyDataSetChanged();
            } else if (pageIndex == page) {
                if (pageIndex == 1) {
                    refreshMyProp.finishRefresh();
                } else {
                    // Steps back after a failed load-more: if page 3 fails, page returns to 2, and
                    // the next load-more requests page 3 again.
                    page--;
                    refreshMyProp.finishRefreshLoadMore();
                }
            }
        }
    }

}
