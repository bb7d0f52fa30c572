/*
 * Hosts the exchange categories as swipeable tabs in an activity. onCreate wires the views,
 * attaches an adapter over empty fragment and title lists, then requests the category index. The
 * response builds one ExchangeListFragment per category, passing its id and type as arguments,
 * then binds the tab strip and refreshes the adapter. The adapter must exist before the response
 * arrives, since the callback notifies it.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.Index;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.IndexReq;
import me.zalverel.bean.resp.IndexResp;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;

import org.json.JSONObject;

public class ExchangeMainActivity extends BaseActivity implements View.OnClickListener {

    private SlidingTabLayout tabExchange;
    private ViewPager vpExchange;
    /**
     * Shared with the pager adapter by reference and filled in step with tabs, so index i of each
     * list describes the same page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private BaseViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_main);

        initView();

        initAdapter();

        initTabData();
    }


    @Override
    protected void initView() {
        super.initView();
        // 返回按钮关闭当前页面
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_exchange);
        tabExchange = (SlidingTabLayout) findViewById(R.id.tab_exchange);
        vpExchange = (ViewPager) findViewById(R.id.vp_exchange);

    }

    @Override
    public void onClick(View v) {
        // Any registered click closes the activity; only the back image is registered here.
        finish();
    }

    private void initAdapter() {
        adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), fragments, tabs);
        vpExchange.setAdapter(adapter);
    }

    private void initTabData() {
        new ExchangeIndexTask(this, R.string.load_pay, true).execute(new IndexReq(0));
    }

    private void initFragment(Fragment fragment, String name, int id, String tag) {

        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("tag", tag);
        // ExchangeListFragment.onCreate reads these arguments under the keys id and tag, so the
        // keys must match on both sides.
        fragment.setArguments(bundle);
        fragments.add(fragment);
        tabs.add(name);
    }

    class ExchangeIndexTask extends BaseAsyncTask<IndexReq> {

        public ExchangeIndexTask(Context context, int messageId, boolean showLoading) {
            super(context, messageId, showLoading);
        }

        @Override
        protected HashMap<String, Object> doInBackground(IndexReq... pageIndex) {
            return Index.getInstance().footercate(pageIndex[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> responseData) {
            super.onPostExecute(responseData);
            if (responseData != null) {
                JSONObject jsonObject = new JSONObject(responseData);
                List<IndexResp.DataBean> indexCate = new Gson().fromJson(jsonObject.toString(), IndexResp.class).getData();
                // A null or empty category list leaves the pager empty and the tab strip unbound.
                if (indexCate != null && indexCate.size() != 0) {
                    String[] sss = new String[indexCate.size()];
                    for (int i = 0; i < indexCate.size(); i++) {
                        IndexResp.DataBean dataBean = indexCate.get(i);
                        // The category type becomes the tag argument of that page's list requests.
                        initFragment(new ExchangeListFragment(), dataBean.getName(), dataBean.getId(), dataBean.getType());
                        sss[i] = dataBean.getName();
                    }
                    // Titles are passed as an array built in the same order as the fragments, so
                    // tab i labels page i.
                    tabExchange.setViewPager(vpExchange, sss);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
