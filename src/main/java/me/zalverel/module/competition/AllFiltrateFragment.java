/*
 * Shows the leagues available for a given date as a letter-indexed list, lets the user tick
 * leagues, and hands the chosen league ids back to the hosting activity as its result. onCreate
 * reads the date and finish flag, onCreateView inflates the layout once and starts
 * LeagueFilterTask, and its onPostExecute builds paired letter-header and league rows, then
 * restores the previous selection from the static InstantScoreMainFragment.competitionsAll or,
 * when that is empty, ticks every league. After that, the select-all checkbox, reset button and
 * adapter callbacks keep the local competitions list and the shared static list in step. The side
 * letter bar and the list scroll position drive each other.
 */
package me.zalverel.module.competition;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.Competition;
import me.zalverel.bean.req.LeagueFilterReq;
import me.zalverel.bean.resp.AllFiltrateResp;
import me.zalverel.bean.resp.LeagueFilterResp;
import me.zalverel.hci.R;
import me.zalverel.module.competition.adapter.AllFiltrateAdapter;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.WordsNavigation;

/**
 * 全部筛选
 */

public class AllFiltrateFragment extends Fragment implements View.OnClickListener, WordsNavigation.onWordsChangeListener, AbsListView.OnScrollListener, AllFiltrateAdapter.IAllFiltrateListener {

    private ListView lvFiltrate;
    private WordsNavigation word;
    private TextView tvWord;
    private CheckBox cb;
    private View view;
    private AllFiltrateAdapter adapter;
    /**
     * Rows alternate as pairs: a type 0 header carrying a letter, then a type 1 row holding that
     * letter's league list.
     */
    private List<AllFiltrateResp> mDatas = new ArrayList<>();
    /**
     * Letters handed to the side navigation bar, one per non-empty group, in server order.
     */
    private List<String> words = new ArrayList<>();
    private String tag = "AllFiltrateFragment";
    private String date;
    /**
     * Request flag: 1 is passed through to LeagueFilterReq as 1, any other value as 0.
     */
    private int over;
    /**
     * League ids selected in this screen; this is what the confirm button returns under the
     * "competitions" extra.
     */
    private List<Integer> competitions = new ArrayList<>();

    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the fragment only weakly so pending delayed posts do not keep it alive; it is used
     * only to post and cancel the hide of the letter overlay.
     */
    private static class MyHandler extends Handler {
        private WeakReference<AllFiltrateFragment> weakReference;

        public MyHandler(AllFiltrateFragment instantScoreMainFragment) {
            weakReference = new WeakReference<>(instantScoreMainFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must carry "date" and "over"; a missing "over" reads as 0.
        Bundle bundle = getArguments();
        date = bundle.getString("date");
        over = bundle.getInt("over");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so setup and the network request run only on the first
        // call, not each time the view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_filtrate, container, false);
            init();
            initLv();
            initData();
        }
        return view;
    }

    private void initLv() {
        adapter = new AllFiltrateAdapter(getContext(), mDatas);
        adapter.setiAllFiltrateListener(this);
        lvFiltrate.setAdapter(adapter);
        lvFiltrate.setOnScrollListener(this);
    }

    private void initData() {
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        if (over == 1) {
            // Request fields are the stored uid and token, 0, the date, and 1 or 0 from the over
            // flag.
            new LeagueFilterTask().execute(new LeagueFilterReq((String) sp.getData("uid", ""), (String) sp.getData("token", ""), 0, date, 1));
        } else {
            new LeagueFilterTask().execute(new LeagueFilterReq((String) sp.getData("uid", ""), (String) sp.getData("token", ""), 0, date, 0));
        }
    }

    private void init() {
        lvFiltrate = (ListView) view.findViewById(R.id.lv_filtrate);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        word = (WordsNavigation) view.findViewById(R.id.words);
        word.setOnWordsChangeListener(this);
        tvWord = (TextView) view.findViewById(R.id.tv_word);
        view.findViewById(R.id.tv_reset).setOnClickListener(this);
        cb = (CheckBox) view.findViewById(R.id.cb);
        cb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                Intent intent = new Intent();
                // The selection is returned as an ArrayList of Integer ids with RESULT_OK, and the
                // host activity closes.
                intent.putIntegerArrayListExtra("competitions", (ArrayList<Integer>) competitions);
                getActivity().setResult(getActivity().RESULT_OK, intent);
                getActivity().finish();
                break;
            case R.id.tv_reset:
                cb.setText("全选");
                cb.setChecked(false);
                cancelquanxuan();
                break;
            case R.id.cb:
                if (cb.isChecked()) {
                    cb.setText("取消全选");
                    quanxuan();
                } else {
                    cb.setText("全选");
                    cancelquanxuan();
                }
                break;
        }
    }

    /**
     * 全选
     */
    private void quanxuan() {
        // Both lists are rebuilt from scratch so that no id is left twice; only type 1 rows hold
        // leagues, and each id string is parsed with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException.
        competitions.clear();
        InstantScoreMainFragment.competitionsAll.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType() == 1) {
                List<LeagueFilterResp.DataBean.LeagueListBean> leagueList = mDatas.get(i).getDataBean();
                for (int j = 0; j < leagueList.size(); j++) {
                    mDatas.get(i).getDataBean().get(j).setChoice(true);
                    competitions.add(Integer.valueOf(mDatas.get(i).getDataBean().get(j).getLeagueId()));
                    InstantScoreMainFragment.competitionsAll.add(Integer.valueOf(mDatas.get(i).getDataBean().get(j).getLeagueId()));
                }
            }
        }
        adapter.setDatas(mDatas);
    }

    /**
     * 取消全选
     */
    private void cancelquanxuan() {
        // Clears the local and the shared selection and unticks every league; the adapter is
        // refreshed so the rows redraw.
        competitions.clear();
        InstantScoreMainFragment.competitionsAll.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType() == 1) {
                List<LeagueFilterResp.DataBean.LeagueListBean> leagueList = mDatas.get(i).getDataBean();
                for (int j = 0; j < leagueList.size(); j++) {
                    mDatas.get(i).getDataBean().get(j).setChoice(false);
                }
            }
        }
        adapter.setDatas(mDatas);
    }

    /**
     * Scrolls to the first row whose letter equals the tapped one; if none matches, the list stays
     * where it is.
     */
    private void updateListView(String word) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (word.equals(mDatas.get(i).getLetter())) {
                lvFiltrate.setSelection(i);
                return;
            }
        }
    }

    private void updateWord(String word) {
        tvWord.setText(word);
        tvWord.setVisibility(View.VISIBLE);
        // Dropping pending posts first means a quick run of letter changes keeps the overlay
        // showing until 500 ms after the last change.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvWord.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void wordsChange(String word) {
        updateWord(word);
        updateListView(word);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 监听ListView的滚动
     *
     * @param view
     * @param firstVisibleItem 第一个显示的item
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The guard avoids indexing an empty list; the top visible row's letter highlights the
        // matching entry in the navigation bar.
        if (mDatas.size() > 0) {
            String mWord = mDatas.get(firstVisibleItem).getLetter();
            word.setTouchIndex(mWord);
        }
    }

    @Override
    public void cbquanxuan() {
        // Adapter callback: scans every row with a non-null league list, and the break only leaves
        // the inner loop. If all leagues are ticked, and also when there are none, the checkbox
        // turns on; otherwise it is left as it is.
        boolean quanxuan = true;
        for (int i = 0; i < mDatas.size(); i++) {
            List<LeagueFilterResp.DataBean.LeagueListBean> dataBeen = mDatas.get(i).getDataBean();
            if (dataBeen != null) {
                for (int j = 0; j < dataBeen.size(); j++) {
                    if (!dataBeen.get(j).isChoice()) {
                        quanxuan = false;
                        break;
                    }
                }
            }
        }

        if (quanxuan){
            cb.setText("取消全选");
            cb.setChecked(true);
        }
    }

    @Override
    public void cbcancelquanxuan() {
        // Adapter callback for when a league is unticked: the select-all checkbox is turned off
        // without changing any league.
        cb.setText("全选");
        cb.setChecked(false);
    }

    @Override
    public void onCheckBoxChange(boolean isChecked, int groupPosition, int childPosition) {
        // groupPosition indexes mDatas and childPosition indexes the league list of that row.
        // After the change, both id lists are rebuilt by scanning every ticked league in list
        // order.
        mDatas.get(groupPosition).getDataBean().get(childPosition).setChoice(isChecked);
        adapter.setDatas(mDatas);
        competitions.clear();
        InstantScoreMainFragment.competitionsAll.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            List<LeagueFilterResp.DataBean.LeagueListBean> leagueList = mDatas.get(i).getDataBean();
            if (leagueList != null) {
                if (leagueList.size() > 0) {
                    for (int j = 0; j < leagueList.size(); j++) {
                        if (leagueList.get(j).isChoice()) {
                            competitions.add(Integer.valueOf(mDatas.get(i).getDataBean().get(j).getLeagueId()));
                            InstantScoreMainFragment.competitionsAll.add(Integer.valueOf(mDatas.get(i).getDataBean().get(j).getLeagueId()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the league filter on a background thread and builds the rows on the UI thread; a
     * null response or null data leaves the list empty.
     */
    class LeagueFilterTask extends AsyncTask<LeagueFilterReq, Void, LeagueFilterResp> {

        @Override
        protected LeagueFilterResp doInBackground(LeagueFilterReq... params) {
            return Competition.getInstance().leagueFilter(params[0]);
        }

        @Override
        protected void onPostExecute(LeagueFilterResp resp) {
            if (resp != null && resp.getData() != null) {
                List<LeagueFilterResp.DataBean> dataBeen = resp.getData();
                for (int i = 0; i < dataBeen.size(); i++) {
                    LeagueFilterResp.DataBean dataBean = dataBeen.get(i);
                    // Letters with no leagues get neither a header row nor a navigation entry; for
                    // example, groups A(3), B(0), C(2) give four rows and the letters A, C.
                    if (dataBean.getLeagueList().size() > 0) {
                        mDatas.add(new AllFiltrateResp(0, dataBean.getLetter()));
                        mDatas.add(new AllFiltrateResp(1, dataBeen.get(i).getLeagueList()));
                        words.add(dataBean.getLetter());
                    }
                }
                word.setWords(words);
                competitions.clear();
                // An empty shared selection is treated as all leagues: every one is ticked and
                // added to the local list, while competitionsAll itself stays empty.
                if (InstantScoreMainFragment.competitionsAll.size() == 0) {
                    cb.setText("取消全选");
                    cb.setChecked(true);
                    for (int j = 0; j < mDatas.size(); j++) {
                        if (mDatas.get(j).getType() == 1) {
                            List<LeagueFilterResp.DataBean.LeagueListBean> leagueList = mDatas.get(j).getDataBean();
                            for (int k = 0; k < leagueList.size(); k++) {
                                mDatas.get(j).getDataBean().get(k).setChoice(true);
                                competitions.add(Integer.valueOf(mDatas.get(j).getDataBean().get(k).getLeagueId()));
                            }
                        }
                    }
                } else {
                    // For each stored id, every league is compared by its id string against the id
                    // as text; a match is ticked and added to the local list. Any league that
                    // fails to match the current id resets the checkbox to off, so with more than
                    // one league the box ends up off after this pass.
                    for (int c = 0; c < InstantScoreMainFragment.competitionsAll.size(); c++) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            List<LeagueFilterResp.DataBean.LeagueListBean> dataBeen1 = mDatas.get(i).getDataBean();
                            AllFiltrateResp allFiltrateResp = mDatas.get(i);
                            if (dataBeen1 != null) {
                                for (int j = 0; j < dataBeen1.size(); j++) {
                                    if (dataBeen1.get(j).getLeagueId().equals("" + InstantScoreMainFragment.competitionsAll.get(c))) {
                                        competitions.add(Integer.valueOf(dataBeen1.get(j).getLeagueId()));
                                        allFiltrateResp.getDataBean().get(j).setChoice(true);
                                        mDatas.set(i, allFiltrateResp);
                                    } else {
                                        cb.setText("全选");
                                        cb.setChecked(false);
                                    }
                                }
                            }
                        }
                    }
                }
                adapter.setDatas(mDatas);
            }
        }
    }
}
