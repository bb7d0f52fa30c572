/*
 * Shows one exchange category as a paged, pull-to-refresh list of goods. The category id and tag
 * come from the arguments, and each request built in getData combines them with the current page
 * number. The refresh listener drives all loading: pull-down resets page to 1, load-more
 * increments it, and both call getData. Its task appends results to mDatas, which the adapter
 * shares, and then ends the matching refresh or load-more state.
 */
package me.zalverel.module.guess.soccer.exchange;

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

import me.zalverel.api.Exchange;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.GoodsListReq;
import me.zalverel.bean.resp.DataBean;
import me.zalverel.bean.resp.GoodsListResp;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.exchange.adapter.ExchangeListAdapter;

import org.json.JSONObject;

public class ExchangeListFragment extends Fragment {

    private View view;
    private MaterialRefreshLayout refreshExchange;
    private ListView lvExchange;
    private ExchangeListAdapter exchangeListAdapter;
    /**
     * 1-based page number of the latest request. Only the refresh listener changes it before each
     * fetch, and each response is compared against it.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<DataBean> mDatas = new ArrayList<>();
    private int id;
    private String tag;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.id = bundle.getInt("id");
        this.tag = bundle.getString("tag");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_exchange_list, container, false);
            initView();
        }
        // Runs on every view creation and builds a new adapter over the same mDatas, so rows
        // loaded earlier reappear without a new request.
        initAdapter();
        return view;
    }

    private void initAdapter() {
        exchangeListAdapter = new ExchangeListAdapter(getContext(), mDatas, -1, -1);
        lvExchange.setAdapter(exchangeListAdapter);
        refreshExchange.updateListener();
    }
    
    private void initView() {
        refreshExchange = (MaterialRefreshLayout) view.findViewById(R.id.refreshExchange);
        lvExchange = (ListView) view.findViewById(R.id.lv_exchange);

        // Load-more starts enabled, and any leftover refresh indicators are cleared before the
        // listener is attached.
        refreshExchange.setLoadMore(true);
        refreshExchange.finishRefresh();
        refreshExchange.finishRefreshLoadMore();
        refreshExchange.setMaterialRefreshListener(new ExchangeListRefreshListener());
        
    }

    private void getData() {
        new ExchangeListTask(getContext(), R.string.load_pay, false).execute(new GoodsListReq(page, id, tag));
    }

    class ExchangeListTask extends BaseAsyncTask<GoodsListReq> {

        /**
         * Page and page size of this task's own request, captured in doInBackground so the
         * response can be matched against the fragment's current page.
         */
        private int pageIndex;
        private int pageSize;

        public ExchangeListTask(Context context, final int messageId, final boolean showLoading) {
            super(context, messageId, showLoading);
        }

        @Override
        protected HashMap<String, Object> doInBackground(GoodsListReq... req) {
            GoodsListReq goodsListReq = req[0];
            pageIndex = goodsListReq.getPage();
            pageSize = goodsListReq.getPagelen();
            return Exchange.getInstance().goodslist(goodsListReq);
        }

        @Override
        protected void onPostExecute(final HashMap<String, Object> responseData) {
            super.onPostExecute(responseData);
            if (responseData != null) {
                // A null response skips all list changes but still falls through to end the
                // refresh indicator below.
                JSONObject jsonObject = new JSONObject(responseData);
                List<DataBean> onlineUserList = new Gson().fromJson(jsonObject.toString(), GoodsListResp.class).getData();
                // 加载第一页时，先清空数据，注意必须放在判读条数的代码之前，不然初始请求数据时就是空的
                if (page == 1) {
                    mDatas.clear();
                }
                int oldSize = onlineUserList.size();
                mDatas.addAll(onlineUserList);
                // Load-more state is updated only when this reply belongs to the page currently
                // requested; a reply for an older page still adds its rows but leaves the flags
                // alone.
                if (pageIndex == page) {
                    // 返回条数小于每页条数，则说明没有更多数据了
                    if (oldSize < pageSize) {
                        exchangeListAdapter.setExistMore(true);
                        refreshExchange.setLoadMore(false);
                    } else {
                        exchangeListAdapter.setExistMore(false);
                        refreshExchange.setLoadMore(true);
                    }
                }
                // 刷新列表
                exchangeListAdapter.notifyDataSetChanged();
            }

            // 结束刷新状态
            if (page == 1) {
                // 刷新
                refreshExchange.finishRefresh();
            } else {
                // 加载更多
                refreshExchange.finishRefreshLoadMore();
            }
        }
    }

    /**
     * 自定义刷新框架的监听器
     */
    class ExchangeListRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // 刷新数据
            page = 1;
            getData();
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            page++;
            // 加载下一页数据
            getData();
        }
    }

}
