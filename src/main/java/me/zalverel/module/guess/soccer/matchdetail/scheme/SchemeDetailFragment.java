/*
 * Shows a paged list of expert articles tied to one competition, with pull-to-refresh and
 * load-more. The refresh listener resets or advances the shared page counter and, after a
 * one-second delay posted through the handler, starts a RelationSchemeTask with the competition
 * id, that page and a page size of 15. When the task finishes it stops both refresh animations,
 * parses the response with Gson, and either replaces the backing list (page 1) or appends to it
 * before notifying the adapter. The adapter reads the same list instance the task fills.
 */
package me.zalverel.module.guess.soccer.matchdetail.scheme;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Expert;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.RelationSchemeReq;
import me.zalverel.bean.resp.RelationSchemeResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.scheme.adapter.ExpertSchemeAdapter;
import me.zalverel.utils.SharedPreferencesHelper;

import org.json.JSONObject;

public class SchemeDetailFragment extends BaseFragment {

    /**
     * Comes from the fragment arguments in onCreate; every request sends it unchanged.
     */
    private String competitionId;
    private View view;
    private MyHandler handler;
    private SharedPreferencesHelper instance;
    private RelationSchemeResp relationSchemeResp;

    private ExpertSchemeAdapter adapter;
    private MaterialRefreshLayout refreshScheme;
    private ListView lvScheme;

    /**
     * One-based page shared by refresh (reset to 1) and load-more (incremented); onPostExecute
     * reads it to decide between clearing and appending.
     */
    private int speciallyPage = 1;
    private int speciallyPageSize = 15;

    /**
     * Owned by the fragment and handed to the adapter by reference, so it must be mutated in
     * place, never reassigned.
     */
    private List<RelationSchemeResp.DataBean.ArticleListBean> datas = new ArrayList<>();
    private TextView tvTitle;

    public static SchemeDetailFragment newInstance() {
        return new SchemeDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate because getArguments() is dereferenced directly; a
        // missing key yields an empty id.
        competitionId = getArguments().getString("competitionId", "");
        instance = SharedPreferencesHelper.getInstance();
        handler = new MyHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scheme_detail, container, false);
        // Must run before initView, which uses the list and refresh views looked up here.
        init();
        initView();
        return view;
    }

    private void initView() {
        refreshScheme.setLoadMore(true);
        refreshScheme.setMaterialRefreshListener(new SchemeRefreshListener());
        adapter = new ExpertSchemeAdapter(getContext(), datas, R.layout.scheme_item);
        lvScheme.setAdapter(adapter);

        // The header is inflated with the list as parent only for layout params (attach is false);
        // tvTitle lives in it and is filled once data arrives.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.scheme_title, lvScheme, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        lvScheme.addHeaderView(view);
        lvScheme.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.scheme_footer,lvScheme,false));
        // Triggers onRefresh programmatically, which is how the first page gets loaded.
        refreshScheme.autoRefresh();
    }

    private void init() {
        lvScheme = (ListView) view.findViewById(R.id.lv_scheme);
        refreshScheme = (MaterialRefreshLayout) view.findViewById(R.id.refresh_scheme);
    }

    class RelationSchemeTask extends BaseAsyncTask<RelationSchemeReq> {
        public RelationSchemeTask() {
            super(SchemeDetailFragment.this.getContext(),-1 ,false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(RelationSchemeReq... req) {
            return Expert.getInstance().relationscheme(req[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (refreshScheme != null) {
                refreshScheme.finishRefresh();
                refreshScheme.finishRefreshLoadMore();
            }
            if (result != null) {
                // The result map is turned into JSON text so Gson can bind it to the response
                // bean.
                JSONObject obj = new JSONObject(result);
                relationSchemeResp = new Gson().fromJson(obj.toString(), RelationSchemeResp.class);
                List<RelationSchemeResp.DataBean.ArticleListBean> articleList = relationSchemeResp.getData().getArticleList();
                // A null or empty article list returns early, leaving the title and the rows
                // already shown untouched.
                if (articleList == null) return;
                if (articleList.size() > 0) {
                    // 显示标题
                    tvTitle.setText(relationSchemeResp.getData().getSchemeName());
                    // Example: a refresh loads page 1 with 15 rows, replacing the old ones; a
                    // load-more then requests page 2 and appends, giving up to 30 rows.
                    if (speciallyPage == 1) datas.clear();
                    datas.addAll(articleList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Holds the fragment only weakly; here it serves as the main-thread queue for the delayed
     * refresh and load-more runnables.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SchemeDetailFragment> weakReference;
        public MyHandler(SchemeDetailFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    class SchemeRefreshListener extends MaterialRefreshListener{
        @Override
        public void onRefresh(final MaterialRefreshLayout refreshLayout) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 刷新操作
                    speciallyPage = 1;
                    // Sends page 1, so the result clears the list before adding.
                    new RelationSchemeTask().execute(new RelationSchemeReq(competitionId,speciallyPage, speciallyPageSize));
                }
            }, 1000);
        }
        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout refreshLayout) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 加载下一页
                    speciallyPage++;
                    new RelationSchemeTask().execute(new RelationSchemeReq(competitionId, speciallyPage, speciallyPageSize));
                }
            }, 1000);
        }
        @Override
        public void onFinish() {
            super.onFinish();
        }
    }
}
