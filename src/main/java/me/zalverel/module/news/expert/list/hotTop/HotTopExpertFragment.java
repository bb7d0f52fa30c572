/*
 * Shows experts from the Expert top call in a ListView with pull-to-refresh and load-more, using
 * the same cached view, shared mDatas list and page bookkeeping as the hit-rate list, but with
 * pages of 15 and no delay before the request. Each gesture sets page and starts a HotTopTask
 * tagged with it. On the main thread the task ends the gesture, applies the reply only when its
 * page still matches, sets the adapter footer and load-more switch, and redraws.
 */
package me.zalverel.module.news.expert.list.hotTop;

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
import me.zalverel.bean.resp.HotTopExpertResp;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.list.hotTop.adapter.HotTopExpertAdapter;

import org.json.JSONObject;

public class HotTopExpertFragment extends Fragment {
    private View view;
    private ListView lvExpert;
    /**
     * Same instance the adapter reads, so changes here show after notifyDataSetChanged.
     */
    private List<HotTopExpertResp.DataBean> mDatas = new ArrayList<>();
    private HotTopExpertAdapter hotTopExpertAdapter;
    private MaterialRefreshLayout expertRefresh;
    /**
     * Page last requested: 1 after a refresh, raised by each load-more and lowered again when that
     * load-more returns null.
     */
    private int page;
    private int pageSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept across onCreateView calls on this instance, so the layout and listener are set up
        // only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_expert, container, false);
            initView();
        }

        initAdapter();
        return view;
    }

    private void initAdapter() {
        if (null == hotTopExpertAdapter) {
            // -1 for both ids keeps the adapter's empty-state text and image from its layout.
            hotTopExpertAdapter = new HotTopExpertAdapter(mDatas, getContext(), -1, -1);
        }
        lvExpert.setAdapter(hotTopExpertAdapter);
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
        // Raised before the request; if the reply is null, onPostExecute lowers it again.
        page++;
        pageSize = 15;
        getData(page, pageSize);
    }

    private void initData() {
        page = 1;
        pageSize = 15;
        getData(page, pageSize);
    }

     /**
      * refreshType is the page number, used as the task's pageIndex and as the first ExpertListReq
      * argument.
      */
     private void getData(int refreshType, int size) {

        new HotTopTask(getContext(), -1, false, refreshType).execute(new ExpertListReq(refreshType, size));
    }

    class HotTopTask extends BaseAsyncTask<ExpertListReq> {
        private int pageIndex;

        public HotTopTask(Context context, int title, boolean showSubLoadingView, int pageIndex) {
            super(context, title, showSubLoadingView);
            this.pageIndex = pageIndex;
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertListReq... expertListReqs) {
            ExpertListReq req = expertListReqs[0];
            return Expert.getInstance().top(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            int count = 0;
            // Chooses the animation by the fragment's current page, not this task's: a late page 2
            // reply arriving after a refresh set page to 1 ends the refresh.
            if (page == 1) {
                expertRefresh.finishRefresh();
            } else {
                expertRefresh.finishRefreshLoadMore();
            }

            // A null result or a reply to an older request only ends the gesture and redraws the
            // list; the rows and the load-more state stay as they were, and a failed load-more
            // steps page back so the retry asks for it again.
            if (map == null && pageIndex > 1 && pageIndex == page) {
                // E.g. a failed page 3 request sets page back to 2, so the next load-more asks for
                // 3 again.
                page--;
            }
            if (map != null && pageIndex == page) {
                JSONObject object = new JSONObject(map);
                HotTopExpertResp resp = new Gson().fromJson(object.toString(), HotTopExpertResp.class);

                // A page 1 reply replaces the rows; later pages append.
                if (pageIndex == 1) {
                    mDatas.clear();
                }

                count = resp.getData().size();
                mDatas.addAll(resp.getData());

                // A short page ends the list: 9 rows of 15 shows the footer and disables
                // load-more, while a full 15 hides the footer and leaves load-more on.
                if (pageSize > count) {
                    hotTopExpertAdapter.setExistMore(true);
                    expertRefresh.setLoadMore(false);
                } else {
                    hotTopExpertAdapter.setExistMore(false);
                    expertRefresh.setLoadMore(true);
                }
            }

            hotTopExpertAdapter.notifyDataSetChanged();
        }
    }
}
