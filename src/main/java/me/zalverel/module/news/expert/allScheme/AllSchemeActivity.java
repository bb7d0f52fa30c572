/*
 * Loads expert schemes page by page into schemeList, the list behind the adapter. Pull-to-refresh
 * resets page to 1 and load-more increments it, and both then call loadSchemes. loadSchemes
 * captures the page it requested, so its callback clears, appends, rolls back and stops the right
 * indicator for that request even if page has changed since. Load-more stays enabled only while
 * full pages come back.
 */
package me.zalverel.module.news.expert.allScheme;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.expert.ExpertAllSchemeResp;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.allScheme.adapter.AllSchemeAdapter;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.ToastUtil;

/**
 * 全部方案：分页列出各专家的方案，下拉刷新、上拉加载更多，点方案进方案详情。
 */
public class AllSchemeActivity extends HciActivity implements View.OnClickListener {

    private MaterialRefreshLayout refreshLayout;
    private AllSchemeAdapter allSchemeAdapter;
    private List<ExpertAllSchemeResp.DataBean> schemeList = new ArrayList<>();
    /**
     * The one-based page of the most recent request. Load-more increments it before loading, and a
     * failed load-more steps it back.
     */
    private int page = 1;
    private final int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_scheme);
        initView();
        // Nothing calls loadSchemes directly at startup; the first fetch relies on autoRefresh
        // reaching the refresh listener.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.expert_all_scheme);
        findViewById(R.id.img_back).setOnClickListener(this);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.expert_refresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                page = 1;
                loadSchemes();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Incremented before loading so the request asks for the next page. onFail undoes
                // this if that request fails.
                page++;
                loadSchemes();
            }
        });
        ListView lvScheme = (ListView) findViewById(R.id.lv_expert);
        allSchemeAdapter = new AllSchemeAdapter(this, schemeList, -1, -1);
        lvScheme.setAdapter(allSchemeAdapter);
    }

    private void loadSchemes() {
        // Captured because page can change before the response arrives, for example when a refresh
        // resets it to 1 while page 3 is still loading.
        final int requestPage = page;
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.ExpertSchemeList, new ExpertListReq(requestPage, pageSize),
                ExpertAllSchemeResp.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        List<ExpertAllSchemeResp.DataBean> data = ((ExpertAllSchemeResp) baseResp).getData();
                        // Only a first-page response replaces the list. Responses for other pages
                        // append to it.
                        if (requestPage == 1) {
                            schemeList.clear();
                        }
                        // A null data field counts as an empty page.
                        int count = data == null ? 0 : data.size();
                        if (data != null) {
                            schemeList.addAll(data);
                        }
                        // 不满一页就是最后一页
                        refreshLayout.setLoadMore(count >= pageSize);
                        // Example: with pageSize 15, a page of 15 keeps load-more on, while a page
                        // of 7 turns it off and passes true to setNoMoreData.
                        allSchemeAdapter.setNoMoreData(count < pageSize);
                        allSchemeAdapter.notifyDataSetChanged();
                        finishLoading(requestPage);
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        // Steps back only if page still equals this request. A failed page 3
                        // returns page to 2, so the next load-more asks for page 3 again. If a
                        // refresh has already reset page to 1, page is left alone.
                        if (requestPage > 1 && page == requestPage) {
                            page = requestPage - 1;
                        }
                        finishLoading(requestPage);
                        ToastUtil.show(AllSchemeActivity.this, R.string.networkErrorPrompt, Toast.LENGTH_SHORT, true);
                    }
                });
    }

    private void finishLoading(int requestPage) {
        // Page 1 requests come from pull-to-refresh and later pages from load-more, so each
        // request stops its own indicator.
        if (requestPage == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefreshLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
