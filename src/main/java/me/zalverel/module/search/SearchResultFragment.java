/*
 * Shows paged search results for a keyword and searches again whenever the keyword is edited.
 * onCreate reads the keyword from the "keywords" argument, and init shows it, starts the first
 * search and attaches a text watcher that searches again from page 1 after each edit. Each
 * SearchTask fetches one page off the main thread. On completion it replaces the list for page 1
 * or appends later pages, and it ignores answers for a keyword no longer in the field.
 * Pull-to-refresh and load-more reuse the same task with speciallyPage as the shared page counter.
 */
package me.zalverel.module.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.NewsMain;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.NewsTopData;
import me.zalverel.bean.news.NewsDataInfoDB;
import me.zalverel.bean.req.SearchReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.top.adapter.NewsTopListAdapter;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SystemUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    private View view;
    private String tag = "SearchResultFragment";
    private MyHandler handler;
    private EditText etSearch;
    private MaterialRefreshLayout searchRefresh;
    private ListView lvSearch;
    private NewsTopListAdapter newsTopListAdapter;
    private SharedPreferencesHelper instance;
    private String keywords;
    private List<NewsDataInfoDB> datas;
    /**
     * speciallyPage is the 1-based page last requested. It is reset to 1 by a new keyword or a
     * refresh and raised by load-more, and SearchTask reads it when a result arrives.
     */
    private int speciallyPage;
    private int speciallyPageSize;

    public SearchResultFragment() {
        datas = new ArrayList<>();
        speciallyPage = 1;
        speciallyPageSize = 20;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
        instance = SharedPreferencesHelper.getInstance();
        // Needs an arguments bundle, because getArguments() is dereferenced directly.
        keywords = getArguments().getString("keywords");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_result, container, false);
        init();
        return view;
    }

    private void init(){
        view.findViewById(R.id.img_back).setOnClickListener(this);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        // The text is set before the watcher is added below, so it does not trigger
        // afterTextChanged; the explicit execute after it is the first search.
        etSearch.setText(keywords);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        searchRefresh = (MaterialRefreshLayout) view.findViewById(R.id.search_refresh);
        searchRefresh.finishRefresh();
        searchRefresh.finishRefreshLoadMore();
        searchRefresh.setMaterialRefreshListener(new SearchMaterialRefreshListener());
        lvSearch = (ListView) view.findViewById(R.id.lv_search);
        newsTopListAdapter = new NewsTopListAdapter(getContext(), datas);
        lvSearch.setAdapter(newsTopListAdapter);
        lvSearch.setOnItemClickListener(this);
        // uid and token are read once here, with "" when absent, and the text watcher captures
        // them. The refresh listener reads them again on every pull.
        final String uid = (String) instance.getData("uid","");
        final String token = (String) instance.getData("token","");
        new SearchTask().execute(new SearchReq(uid,token,1,20,keywords));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including each typed character, starts a new page-1 search. Tasks
                // still running for earlier text are filtered out in onPostExecute by comparing
                // their captured keyword with this field.
                keywords = etSearch.getText().toString();
                // An empty field clears the results without starting a search.
                if ("".equals(keywords)){
                    datas.clear();
                    newsTopListAdapter.setDatas(datas);
                }else {
                    speciallyPage = 1;
                    new SearchTask().execute(new SearchReq(uid, token, 1, 20, keywords));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_cancel:
                // Clearing the text runs afterTextChanged, which empties the result list.
                etSearch.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            NewsDataInfoDB newsDataInfoDB = datas.get(position);
            JSONObject jsonObject = new JSONObject();
            // For an article with id 42 the location is "/informaDetail?articleId=42". The object
            // is then posted as a string in an event with code 3.
            jsonObject.put("location", "/informaDetail?articleId=" + newsDataInfoDB.getId());
            jsonObject.put("title", "资讯");
            jsonObject.put("style", "default");
            jsonObject.put("shareTitle", newsDataInfoDB.getTitle());
            jsonObject.put("shareContent", HciApplication.getContext().getString(R.string.newsDetailsShareContent));
            EventBus.getDefault().post(
                    new MessageFragmentEvent(3, jsonObject.toString()));
            SystemUtil.hideKeyboard(etSearch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SystemUtil.hideKeyboard(etSearch);
    }

    /**
     * 上下拉刷新监听
     */
    class SearchMaterialRefreshListener extends MaterialRefreshListener {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            String uid = (String) instance.getData("uid","");
            String token = (String) instance.getData("token","");
            speciallyPage = 1;
            speciallyPageSize = 20;
            new SearchTask().execute(new SearchReq(uid,token,speciallyPage,speciallyPageSize,keywords));
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            String uid = (String) instance.getData("uid","");
            String token = (String) instance.getData("token","");
            // The counter is raised before the request and stays raised even if that page comes
            // back empty.
            speciallyPage++;
            speciallyPageSize = 20;
            new SearchTask().execute(new SearchReq(uid,token,speciallyPage,speciallyPageSize,keywords));
        }
    }

    /**
     * 搜索任务
     */
    class SearchTask extends AsyncTask<SearchReq,Void, NewsTopData> {

        /** The keyword in the field when this search was started */
        private final String searchedKeywords = keywords;

        @Override
        protected NewsTopData doInBackground(SearchReq... params) {
            // Uses only the first request, and a null result is checked in onPostExecute.
            return NewsMain.getInstance().search(params[0]);
        }

        @Override
        protected void onPostExecute(NewsTopData news) {
            // A null response, an answer for a keyword that is no longer in the field, or an
            // empty later page leaves the shown results unchanged. An empty first page clears them.
            if (news != null && keywords.equals(searchedKeywords)){
                // The branch depends on speciallyPage when the result arrives, not when the
                // request was made.
                if (news.getData().size() > 0 || speciallyPage == 1){
                    if (speciallyPage == 1){
                        // The old list is emptied before datas is pointed at the response's list,
                        // so onItemClick then reads the list the adapter is given.
                        datas.clear();
                        datas = news.getData();
                        newsTopListAdapter.setDatas(datas);
                    }else {
                        // Later pages go both to datas, which onItemClick reads, and to the
                        // adapter, which draws the rows.
                        datas.addAll(news.getData());
                        newsTopListAdapter.addDatas(news.getData());
                    }
                }
            }
            // Both refresh indicators stop 1000 ms after each completed task, including null or
            // ignored results, so a pull or load-more spinner does not stay up.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchRefresh.finishRefresh();
                    searchRefresh.finishRefreshLoadMore();
                }
            }, 1000);
        }
    }

    /**
     * 静态内部Handler，避免内存泄露
     * 注意：该内部Handler扩展的是android.os.Handler
     */
    private static class MyHandler extends Handler {
        /**
         * In the shown code the handler is used only for postDelayed.
         */
        private WeakReference<SearchResultFragment> weakReference;

        public MyHandler(SearchResultFragment fragment) {
            //弱引用
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }
}
