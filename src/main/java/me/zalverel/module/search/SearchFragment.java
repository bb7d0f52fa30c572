/*
 * Shows the stored search history and turns a typed keyword into a search. onCreateView inflates
 * the layout and calls init, which wires the clicks, loads the history through getSearchDB and
 * hands the reversed list to the adapter; getSearchDB also deletes repeated keywords from the
 * table. Tapping the search text stores the keyword as a new row and posts it in an event with
 * code 20. Tapping a history row copies its keyword into the input, and the delete icon empties
 * both the table and the shown list.
 */
package me.zalverel.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.SearchBeanDB;
import me.zalverel.db.ServiceFactory;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.search.adapter.SearchHistoryAdapter;
import me.zalverel.utils.SystemUtil;

import org.greenrobot.eventbus.EventBus;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View view;
    private String tag = "SearchFragment";
    private EditText etSearch;
    private TextView tvSearch;
    private ListView lvHistory;
    private SearchHistoryAdapter adapter;
    private List<SearchBeanDB> searchBeanDBS = new ArrayList<>();

    public SearchFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search,container,false);
        init();
        return view;
    }

    /**
     * Reads every stored row and drops repeated keywords, keeping the first occurrence in query
     * order and deleting each later copy from the table as well as from the list. For keywords a,
     * b, a, c: at i = 2 the match with j = 0 deletes that row, i steps back to 2, which now holds
     * c, and the result is a, b, c. On SQLException the trace is printed and the list as it stands
     * is returned, which is null if queryForAll itself failed.
     */
    private List<SearchBeanDB> getSearchDB(){
        Dao<SearchBeanDB, Integer> searchDao = ServiceFactory.getInstance(getContext()).createSearchDao();
        List<SearchBeanDB> searchBeanDBS1 = null;
        try {
            searchBeanDBS1 = searchDao.queryForAll();
            for (int i = 0; i < searchBeanDBS1.size(); i++){
                for (int j = 0; j < i; j++){
                    if (searchBeanDBS1.get(i).getKeywords().equals(searchBeanDBS1.get(j).getKeywords())){
                        searchDao.delete(searchBeanDBS1.get(i));
                        searchBeanDBS1.remove(i);
                        i--;
                        break;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return searchBeanDBS1;
    }

    private void init() {
        view.findViewById(R.id.ll).setOnClickListener(this);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.img_del).setOnClickListener(this);
        lvHistory = (ListView) view.findViewById(R.id.lv_history);
        // The adapter starts with the empty field list. The lines below reassign the field to the
        // loaded list before setDatas, so the adapter and onItemClick work from the same list
        // object.
        adapter = new SearchHistoryAdapter(getContext(),searchBeanDBS,R.layout.search_history_item);
        lvHistory.setAdapter(adapter);
        lvHistory.setOnItemClickListener(this);
        searchBeanDBS = getSearchDB();
        // Reverses the query order for display, so stored a, b, c are listed as c, b, a.
        Collections.reverse(searchBeanDBS);
        adapter.setDatas(searchBeanDBS);
    }

    @Override
    public void onClick(View v) {
        Dao<SearchBeanDB, Integer> searchDao = ServiceFactory.getInstance(getContext()).createSearchDao();
        switch (v.getId()){
            case R.id.ll:
                Log.e(tag,"ll");
                break;
            case R.id.tv_search:
                try {
                    // Surrounding whitespace is trimmed. An empty result shows a toast and stores
                    // or posts nothing.
                    String s = etSearch.getText().toString().trim();
                    List<SearchBeanDB> searchBeanDBS1 = searchDao.queryForAll();
                    if (!"".equals(s)) {
                        if (searchBeanDBS1 != null) {
                            // The new row's id is one above the highest stored id, e.g. ids 0 and
                            // 2 give id 3. Repeated keywords are stored again and removed on the
                            // next load.
                            int nextId = 0;
                            for (SearchBeanDB bean : searchBeanDBS1) {
                                Integer beanId = searchDao.extractId(bean);
                                if (beanId != null && beanId >= nextId) {
                                    nextId = beanId + 1;
                                }
                            }
                            // The visible history list is not updated here; the new row appears
                            // the next time init loads the table.
                            searchDao.create(new SearchBeanDB(nextId, s));
                        }
                        EventBus.getDefault().post(new MessageFragmentEvent(20,s));
                        SystemUtil.hideKeyboard(etSearch);
                    }else{
                        Toast.makeText(getContext(),"请输入搜索内容",Toast.LENGTH_SHORT).show();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.img_del:
                try {
                    List<SearchBeanDB> searchBeanDBS1 = searchDao.queryForAll();
                    // Deletes every row now in the table, then clears the in-memory list and
                    // pushes it to the adapter so the screen matches the table.
                    searchDao.delete(searchBeanDBS1);
                    searchBeanDBS.clear();
                    adapter.setDatas(searchBeanDBS);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes searchBeanDBS, the same reversed list the adapter was given in init.
        etSearch.setText(searchBeanDBS.get(position).getKeywords());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard for the input as the view goes away.
        SystemUtil.hideKeyboard(etSearch);
    }

}
