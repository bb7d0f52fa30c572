/*
 * Shows the experts the user follows in a pull-to-refresh list, and attaches a grid of recommended
 * experts as the list footer when the server returns any. Pulling down calls initData, which
 * resets to page 1, and pulling up calls moreData, which moves to the next page; both go through
 * getData, which starts an AttentionListTask. The task fetches one page in the background. Back on
 * the main thread it merges rows into mDatas, refills recommandExpertDatas, adds or removes the
 * footer and turns load-more on or off. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy, so an ExpertAttentionEvent can trigger a reload.
 */
package me.zalverel.module.news.expert.list.attention;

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
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.resp.AttentionExpertResp;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.list.attention.adapter.AttentionExpertAdapter;
import me.zalverel.module.news.expert.list.attention.adapter.ExpertRecommandAdapter;
import me.zalverel.views.CustomGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AttentionExpertFragment extends Fragment {
    private MaterialRefreshLayout expertRefresh;
    private ListView lvExpert;
    private AttentionExpertAdapter attentionExpertAdapter;
    /**
     * Owned by the fragment and handed to AttentionExpertAdapter by reference, so rows are changed
     * here and the change is then announced with notifyDataSetChanged.
     */
    private List<AttentionExpertResp.DataBean.AttentionListBean> mDatas = new ArrayList<>();//关注集合
    /**
     * Handed by reference to ExpertRecommandAdapter, which draws the footer grid, so it is
     * refilled in place and never replaced.
     */
    private List<AttentionExpertResp.DataBean.RecommandExpertBean> recommandExpertDatas = new ArrayList<>();//推荐集合
    private View footerView;
    private CustomGridView gvExpert;
    /**
     * Set to 1 by initData and incremented by moreData; when a response arrives, the task compares
     * its own page index against this value.
     */
    private int page;// 当前是第几页
    private int pageSize;// 每页15条
    private View view;
    /**
     * Whether footerView is currently attached to lvExpert; it is read when a request starts and
     * updated when a response adds or removes the footer.
     */
    private boolean isFooterView;
    private ExpertRecommandAdapter recommandAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard stops a repeated onCreate on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused when the fragment's view is recreated,
        // so initView and its listeners run once per fragment instance, while the adapter is
        // reattached every time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_expert, container, false);
            initView();
        }
        initAdapter();
        return view;
    }

    private void initAdapter() {
        if (attentionExpertAdapter == null) {
            attentionExpertAdapter = new AttentionExpertAdapter(mDatas, getContext(), R.string.noAttentionExpert, -1);
        }
        lvExpert.setAdapter(attentionExpertAdapter);
        expertRefresh.updateListener();
    }

    private void initView() {
        expertRefresh = view.findViewById(R.id.expert_refresh);
        lvExpert = view.findViewById(R.id.lv_expert);
        // Inflated against lvExpert with attachToRoot false, so it gets the list's layout params
        // but is only added to the list once a response contains recommended experts.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.attention_expert_footer, lvExpert, false);
        // Must run before gvExpert is used below, because it is the call that assigns gvExpert
        // from the footer layout.
        initFooterView(footerView);
        recommandAdapter = new ExpertRecommandAdapter(recommandExpertDatas, getContext());
        gvExpert.setAdapter(recommandAdapter);
        expertRefresh.finishRefresh();
        expertRefresh.finishRefreshLoadMore();
        expertRefresh.setMaterialRefreshListener(new ExpertMaterialRefreshListener());
    }

    /**
     * Connects the layout's gestures to paging: a pull-down restarts from page 1 and a pull-up
     * appends the next page.
     */
    class ExpertMaterialRefreshListener extends MaterialRefreshListener {

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            initData();
        }

        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            moreData();
        }
    }


    private void initFooterView(View footerView) {
        gvExpert = footerView.findViewById(R.id.gv_expert);
    }

    /**
     * 加载更多
     */
    private void moreData() {
        // Example: after initData, page is 1, so the first pull-up requests page 2 with 15 rows.
        page++;

        pageSize = 15;
        // 获取数据
        getData(page, pageSize, isFooterView);
    }


    private void getData(final int page, final int pageSize, boolean isFooterView) {
        // The task keeps its own copy of isFooterView, so the response decides whether to add or
        // remove the footer from the state at request time.
        new AttentionListTask(getContext(), R.string.load_pay, false, page, isFooterView).
                execute(new ExpertListReq(page, pageSize));

    }


    /**
     * 获取关注的专家列表
     */
    class AttentionListTask extends BaseAsyncTask<ExpertListReq> {

        /**
         * The page this task requested, kept so the response can be told apart from the fragment's
         * current page.
         */
        private int pageIndex;
        private boolean isExitsFooter;

        public AttentionListTask(Context context, int messageId, boolean finish, int pageIndex, boolean isFooterView) {
            super(context, messageId, finish);
            this.pageIndex = pageIndex;
            this.isExitsFooter = isFooterView;
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertListReq... params) {
            try {
                // Waits 250 ms before the request; an interrupt is only logged and the request
                // still goes ahead.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The result map can be null, and onPostExecute then only stops the refresh
            // indicators.
            HashMap<String, Object> result = Expert.getInstance().attentionlist(params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);
            // Uses the fragment's current page rather than this task's page to pick which
            // indicator to stop.
            if (page == 1) {
                expertRefresh.finishRefresh();
            } else {
                expertRefresh.finishRefreshLoadMore();
            }
            if (resultMap != null) {
                // The map is serialized to JSON text and then parsed by Gson into
                // AttentionExpertResp.
                JSONObject resultJson = new JSONObject(resultMap);
                String s = resultJson.toString();

                //解析
                Gson gson = new Gson();
                AttentionExpertResp resp = gson.fromJson(s, AttentionExpertResp.class);
                List<AttentionExpertResp.DataBean.AttentionListBean> attentionList = resp.getData().getAttentionList();
                List<AttentionExpertResp.DataBean.RecommandExpertBean> recommandExpert = resp.getData().getRecommandExpert();

                //判断底部是否有值，隐藏/显示底部
                if (recommandExpert != null && recommandExpert.size() > 0) {
                    // The footer is added only if it was absent when the request started, so it is
                    // not added twice.
                    if (!isExitsFooter) {
                        lvExpert.addFooterView(footerView);
                        isFooterView = true;
                    }
                    //显示、设置底部item
                    setFooterView(recommandExpert);
                } else {
                    if (isExitsFooter) {
                        lvExpert.removeFooterView(footerView);
                        isFooterView = false;
                    }
                }

                // Page 1 replaces the existing rows, and every later page is appended to them.
                if (pageIndex == 1) {
                    mDatas.clear();
                }

                int size = attentionList.size(); //条目数量

                mDatas.addAll(attentionList);

                // Only the response for the most recently requested page changes load-more.
                // Example: with pageSize 15, a page returning 9 rows turns load-more off, and one
                // returning 15 rows keeps it on.
                if (pageIndex == page) {
                    //是否可以加载更多的数据
                    if (size < pageSize) {
                        expertRefresh.setLoadMore(false);
                    } else {
                        expertRefresh.setLoadMore(true);
                    }
                }
                attentionExpertAdapter.notifyDataSetChanged();
            }

        }

        /**
         * Replaces the contents rather than the list object, because the grid adapter holds this
         * same list reference.
         */
        private void setFooterView(List<AttentionExpertResp.DataBean.RecommandExpertBean> recommandExpert) {
            recommandExpertDatas.clear();
            recommandExpertDatas.addAll(recommandExpert);
            recommandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resetting page here is what makes the task clear mDatas and stop the pull-down indicator
        // when the response arrives.
        page = 1;
        pageSize = 15;
        getData(page, pageSize, isFooterView);
    }


    /**
     * Reloads the list from page 1, replacing the rows already shown.
     */
    @Subscribe
    public void expertAttentionRefresh(ExpertAttentionEvent event) {
        initData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in the lifecycle step that mirrors onCreate, so the bus stops holding this
        // fragment once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
