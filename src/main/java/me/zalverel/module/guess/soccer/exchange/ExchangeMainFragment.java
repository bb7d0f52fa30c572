/*
 * Fragment version of the exchange category screen, using a TabLayout tied to a ViewPager whose
 * pages live in the child fragment manager. The root view is inflated once and kept, while the
 * adapter and the category request are created anew on each onCreateView. The index response
 * clears the shared fragment and title lists and rebuilds one ExchangeListFragment per category,
 * with its id and type as arguments. It then notifies the adapter so the pager picks up the new
 * pages.
 */
package me.zalverel.module.guess.soccer.exchange;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.BaseViewPagerAdapter;
import me.zalverel.api.Index;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.IndexReq;
import me.zalverel.bean.resp.IndexResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;

import org.json.JSONObject;

public class ExchangeMainFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TabLayout tabExchange;
    private ViewPager vpExchange;
    /**
     * Read by each new adapter; cleared and refilled only in the task's callback, which keeps
     * fragments and tabs index-aligned.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private BaseViewPagerAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_exchange_main, container, false);
            initView();
        }

        initAdapter();

        // This also runs on every view creation, replacing the shared lists with the server's
        // categories.
        initTabData();


        return view;
    }

    private void initTabData() {
        new ExchangeIndexTask(getContext(), R.string.load_pay, true).execute(new IndexReq(0));
    }

    private void initAdapter() {
        // Tab titles come from the pager's adapter, so no title array is passed here, unlike the
        // activity's SlidingTabLayout.
        tabExchange.setupWithViewPager(vpExchange);
        // Uses the child fragment manager because the list pages are nested inside this fragment.
        adapter = new BaseViewPagerAdapter(getChildFragmentManager(), fragments, tabs);
        vpExchange.setAdapter(adapter);
    }

    private void initView() {
        // A click listener on the root makes it clickable, so touches on empty space are consumed
        // here rather than reaching views beneath; onClick ignores them through its default
        // branch.
        view.setOnClickListener(this);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.title_exchange);
        tabExchange = (TabLayout) view.findViewById(R.id.tab_exchange);
        vpExchange = (ViewPager) view.findViewById(R.id.vp_exchange);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    private void initFragment(Fragment fragment, String name, int id, String tag) {

        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        tabs.add(name);
    }

    @Override
    public void onResume() {
        super.onResume();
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

                // Clearing happens on any non-null response, so a null category list leaves the
                // pager with no pages.
                fragments.clear();
                tabs.clear();
                // The null check sits in the loop condition, so a missing data list ends the loop
                // at once.
                for (int i = 0; indexCate != null && i < indexCate.size(); i++) {
                    IndexResp.DataBean dataBean = indexCate.get(i);
                    initFragment(new ExchangeListFragment(), dataBean.getName(), dataBean.getId(), dataBean.getType());
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

}
