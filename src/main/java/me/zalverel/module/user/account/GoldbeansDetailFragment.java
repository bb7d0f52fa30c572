/*
 * Shows a paged, pull-to-refresh list of gold-bean account records and posts the tapped record
 * over EventBus. A refresh clears the shared list, resets pageIndex to 1 and fetches the first
 * page with goldbeansDetailsAsync; load-more raises pageIndex and fetches the next page. Each
 * finished task appends its rows to the list behind AccountListAdapter, decides from the page size
 * whether more pages remain, and stops the matching spinner. The list, adapter and page counter
 * are shared by the refresh listener and the tasks.
 */
package me.zalverel.module.user.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.AccountDetailsBean;
import me.zalverel.bean.BaseListReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.account.adapter.AccountListAdapter;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GoldbeansDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View view;
    private MaterialRefreshLayout viewRefresh;
    private ListView mListView;
    AccountListAdapter adapter;
    private TextView refreshInfo;

    /**
     * Backs the adapter directly: tasks append to it and refresh clears it, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<AccountDetailsBean.accountInfo> mockStrList = new ArrayList<AccountDetailsBean.accountInfo>();
    /**
     * pageIndex is the page last requested; pageSize is both the requested page size and the
     * threshold that decides whether another page exists.
     */
    int pageIndex = 1;
    final int pageSize = 15;

    public static GoldbeansDetailFragment newInstance() {
        GoldbeansDetailFragment fragment = new GoldbeansDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.account_listview, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        mListView = (ListView) view.findViewById(R.id.listView);
        refreshInfo = (TextView) view.findViewById(R.id.refresh_log_info);
        refreshInfo.setVisibility(View.GONE);

        //初始化listview
        adapter = new AccountListAdapter(getContext(), mockStrList, HciApplication.getContext().getString(R.string.accountDetail_tab2_unit));
        mListView.setAdapter(adapter);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setScrollbarFadingEnabled(false);
        viewRefresh.finishRefresh();
        mListView.setOnItemClickListener(this);
        viewRefresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Old rows are cleared and the adapter notified before the request, so page 1 is
                // not appended after stale data.
                mockStrList.clear();
                adapter.notifyDataSetChanged();
                String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
                String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
                pageIndex = 1;
                BaseListReq req = new BaseListReq(uid, token, 1, pageSize);
                new goldbeansDetailsAsync(req).execute();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // pageIndex is advanced before the request, so both the request and the pageIndex
                // check in onPostExecute see the new page.
                pageIndex = pageIndex + 1;
                BaseListReq req = new BaseListReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""),
                        "" + SharedPreferencesHelper.getInstance().getData("token", ""), pageIndex, pageSize);
                new goldbeansDetailsAsync(req).execute();
            }
        });
        // Starts a refresh as soon as the view is built, so the first page loads without a manual
        // pull.
        viewRefresh.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private long itemClickTime = -1;

    /**
     * Taps are debounced: with a tap accepted at 5000 ms, one at 5800 is dropped because 6000 >=
     * 5800, and one at 6100 is accepted; dropped taps do not move the stored time, which starts at
     * -1 so the first tap always passes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //1秒内重复点击不处理
        if(itemClickTime > 0 && (itemClickTime + 1000) >= System.currentTimeMillis()){
            return;
        }else{
            itemClickTime = System.currentTimeMillis();
        }
        // Positions past the loaded rows are ignored; the event carries the record's toString
        // text, not the record itself.
        if(mockStrList != null && mockStrList.size() > position){
            EventBus.getDefault().post(new AccountDetailEvent(AccountDetailEvent.EAccount.ACCOUNT_DETAIL_ITEM_GOLDBEANS, mockStrList.get(position).toString()));
        }
    }


    /**
     * Fetches the page described by its BaseListReq through User.getGoldbeansDetailList, then
     * merges the result into the fragment's list.
     */
    class goldbeansDetailsAsync extends ApiBaseAsyncTask {

        private BaseListReq baseListReq;

        public goldbeansDetailsAsync(BaseListReq baseListReq) {
            super(getContext(), -1, false);
            this.baseListReq = baseListReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return User.getInstance().getGoldbeansDetailList(baseListReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);

            AccountDetailsBean bean;
            int size = 0;
            // A null or empty result leaves size at 0, which the check below treats as the last
            // page.
            if (result != null && result.size() > 0) {
                // The result map is wrapped in a JSONObject to get JSON text that Gson can parse
                // into AccountDetailsBean.
                JSONObject jsonObject = new JSONObject(result);
                bean = GsonImpl.get().toObject(
                        jsonObject.toString(),
                        AccountDetailsBean.class);
                if (bean.getData() != null) {
                    mockStrList.addAll(bean.getData());
                    size = bean.getData().size();
                }

            }
            // A short page ends paging: with 15 requested, 9 rows switch load-more off, while 15
            // rows keep it on.
            if (size < pageSize) {
                viewRefresh.setLoadMore(false);
                adapter.setExistMore(true);
            } else {
                viewRefresh.setLoadMore(true);
                adapter.setExistMore(false);
            }
            // pageIndex shows which gesture started this task: page 1 comes from refresh and later
            // pages from load-more, so only the matching spinner is stopped.
            if (pageIndex == 1) {
                viewRefresh.finishRefresh();
            } else {
                viewRefresh.finishRefreshLoadMore();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
