/*
 * Shows a letter-indexed list of leagues the user can tick, and hands the ticked league ids back
 * to the hosting activity. When the view is created it requests the league list for the event
 * statuses and category given in the arguments. It groups the leagues by the pinyin first letter
 * of their names into header and group rows in mDatas, then restores the earlier selection from
 * the static InstantScoreMainFragment.competitionsAll, ticking every league when that list is
 * empty. Adapter ticks, the select-all checkbox and the reset button rewrite the choice flags in
 * mDatas and the competitions id list, and the side letter bar and the list scroll position follow
 * each other. Confirm returns competitions under "competitions" with RESULT_OK.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter;

import android.app.Activity;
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
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.req.LeagueFilterReq;
import me.zalverel.bean.req.LeagueListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AllFiltrateResp;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.LeagueFilterResp;
import me.zalverel.bean.resp.LeagueListResp;
import me.zalverel.hci.R;
import me.zalverel.module.competition.InstantScoreMainFragment;
import me.zalverel.module.competition.adapter.AllFiltrateAdapter;
import me.zalverel.utils.Cn2Spell;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.views.WordsNavigation;

/**
 * Description: 全部筛选
 */

public class RollSeriesAllFiltrateFragment extends Fragment implements View.OnClickListener, WordsNavigation.onWordsChangeListener, AbsListView.OnScrollListener, AllFiltrateAdapter.IAllFiltrateListener {

    /**
     * Filled from the fragment arguments in onCreate and sent, together with category_id, in the
     * league list request built by initData.
     */
    private List<String> event_status;
    private String category_id;
    private ListView lvFiltrate;
    /**
     * Cached root view, so inflating, binding and the network request happen only on the first
     * onCreateView call; later calls return the same view.
     */
    private View view;
    private WordsNavigation word;
    private TextView tvWord;
    /**
     * Used only to schedule hiding the letter bubble in updateWord.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Holds the fragment weakly, and handleMessage only defers to Handler, so the posted Runnables
     * are all this handler runs.
     */
    private static class MyHandler extends Handler {
        //弱引用
        private WeakReference<RollSeriesAllFiltrateFragment> weakReference;
        public MyHandler(RollSeriesAllFiltrateFragment fragment) {
            weakReference = new WeakReference<RollSeriesAllFiltrateFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * Rows shown by the adapter: type 0 is a header row carrying a letter, type 1 is a group row
     * carrying that letter's leagues. The adapter reports positions in this list back through
     * onCheckBoxChange.
     */
    private List<AllFiltrateResp> mDatas = new ArrayList<>();
    private AllFiltrateAdapter adapter;
    /**
     * Letters that have at least one league, in the order their sections were added, given to the
     * side letter bar.
     */
    private List<String> words = new ArrayList<>();
    private String tag = "RollSeriesAllFiltrateFragment";

    /**
     * Fetches leagues already grouped by letter through Competition.leagueFilter on a background
     * thread, then builds the same rows and selection as initData. It appends to mDatas without
     * clearing it first.
     */
    class LeagueFilterTask extends AsyncTask<LeagueFilterReq, Void, LeagueFilterResp> {
        @Override
        protected LeagueFilterResp doInBackground(LeagueFilterReq... params) {
            LeagueFilterResp response = Competition.getInstance().leagueFilter(params[0]);
            return response;
        }

        @Override
        protected void onPostExecute(LeagueFilterResp response) {
            if (response != null && response.getData() != null) {
                List<LeagueFilterResp.DataBean> list = response.getData();

                for (int i = 0; i < list.size(); i++) {
                    LeagueFilterResp.DataBean dataBean = list.get(i);
                    // A letter with an empty league list gets neither a header, a group row nor a
                    // side-bar entry.
                    if (dataBean.getLeagueList().size() > 0) {
                        mDatas.add(new AllFiltrateResp(0, dataBean.getLetter()));
                        mDatas.add(new AllFiltrateResp(1, response.getData().get(i).getLeagueList()));
                        words.add(dataBean.getLetter());
                    }
                }
                word.setWords(words);
                competitions.clear();
                //保存联赛ID
                if (InstantScoreMainFragment.competitionsAll.size() == 0) {
                    // An empty shared selection is read as no earlier choice, so every league
                    // starts ticked and its id goes into competitions.
                    cb.setText("取消全选");
                    cb.setChecked(true);
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getType() == 1) {
                            List<LeagueFilterResp.DataBean.LeagueListBean> dataBeans = mDatas.get(i).getDataBean();
                            for (int j = 0; j < dataBeans.size(); j++) {
                                mDatas.get(i).getDataBean().get(j).setChoice(true);
                                competitions.add(mDatas.get(i).getDataBean().get(j).getLeagueId());
                            }
                        }
                    }
                } else {
                    // For each stored id, every group is scanned, and a league whose id equals
                    // that id's string form is ticked and added to competitions.
                    for (int i = 0; i < InstantScoreMainFragment.competitionsAll.size(); i++) {
                        for (int j = 0; j < mDatas.size(); j++) {
                            AllFiltrateResp allFiltrateResp = mDatas.get(j);
                            List<LeagueFilterResp.DataBean.LeagueListBean> dataBeens = mDatas.get(j).getDataBean();
                            if (dataBeens != null) {
                                for (int k = 0; k < dataBeens.size(); k++) {
                                    if (dataBeens.get(k).getLeagueId().equals("" + String.valueOf(InstantScoreMainFragment.competitionsAll.get(i)))) {
                                        competitions.add(dataBeens.get(k).getLeagueId());
                                        allFiltrateResp.getDataBean().get(k).setChoice(true);
                                        mDatas.set(j, allFiltrateResp);
                                    } else {
                                        cb.setText("全选");
                                        cb.setChecked(false);
                                    }
                                }
                            }
                        }
                    }
                }
                // Hands the updated rows to the adapter so the new choice flags are drawn.
                adapter.setDatas(mDatas);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both keys are read from the arguments, so the fragment has to be created with an
        // arguments bundle.
        Bundle bundle = getArguments();
        event_status = bundle.getStringArrayList("event_status");
        category_id = bundle.getString("category_id");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all_filtrate, container, false);

            // Order matters: init finds the views that initLv and the request callback use, and
            // initLv creates the adapter that the callback later refreshes with setDatas.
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
        LeagueListParams leagueListParams = new LeagueListParams(new UserReq(), event_status, category_id);

        // Posts without a progress dialog; onFail is empty, so on failure the list, the letter bar
        // and the selection stay empty.
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.MatchLeagueList,
                leagueListParams, LeagueListResp.class, new OkHttpCallback() {
                    @Override
                    public void onSuccess(BaseResp resp) {
                        LeagueListResp leagueListResp = (LeagueListResp) resp;
                        if (leagueListResp != null && leagueListResp.getData() != null && leagueListResp.getData().getLeague_list() != null) {
                            List<LeagueListResp.DataBean.LeagueListBean> league_list = leagueListResp.getData().getLeague_list();
                            // Visits 'A' through 'Z' inclusive (26 calls), so sections come out
                            // alphabetically. A league whose pinyin first letter is not one of
                            // these letters is never added to any section.
                            for (char i = 'A'; i <= 'Z'; i++) {
                                setmData(i, league_list);
                            }
                            word.setWords(words);
                            // Cleared so the ids collected below are the only ones held.
                            competitions.clear();
                            //保存联赛ID
                            if (InstantScoreMainFragment.competitionsAll.size() == 0) {
                                cb.setText("取消全选");
                                cb.setChecked(true);
                                for (int i = 0; i < mDatas.size(); i++) {
                                    if (mDatas.get(i).getType() == 1) {
                                        List<LeagueFilterResp.DataBean.LeagueListBean> dataBeans = mDatas.get(i).getDataBean();
                                        for (int j = 0; j < dataBeans.size(); j++) {
                                            mDatas.get(i).getDataBean().get(j).setChoice(true);
                                            competitions.add(mDatas.get(i).getDataBean().get(j).getLeagueId());
                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < InstantScoreMainFragment.competitionsAll.size(); i++) {
                                    for (int j = 0; j < mDatas.size(); j++) {
                                        AllFiltrateResp allFiltrateResp = mDatas.get(j);
                                        List<LeagueFilterResp.DataBean.LeagueListBean> dataBeens = mDatas.get(j).getDataBean();
                                        if (dataBeens != null) {
                                            for (int k = 0; k < dataBeens.size(); k++) {
                                                // String.valueOf turns the stored element into a
                                                // string to compare with the string league id; the
                                                // match is exact text, so "12" does not match "012".
                                                if (dataBeens.get(k).getLeagueId().equals("" + String.valueOf(InstantScoreMainFragment.competitionsAll.get(i)))) {
                                                    competitions.add(dataBeens.get(k).getLeagueId());
                                                    allFiltrateResp.getDataBean().get(k).setChoice(true);
                                                    mDatas.set(j, allFiltrateResp);
                                                } else {
                                                    cb.setText("全选");
                                                    cb.setChecked(false);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Redraws the list with the rows and choice flags built above.
                            adapter.setDatas(mDatas);
                        }
                    }

                    @Override
                    public void onFail(int codeMensages, String msg) {

                    }
                });
    }

    /**
     * Appends one letter section. For example, with league names whose first letters are Y, Y and
     * Z, the call for 'Y' adds header "Y" and a group of two, the call for 'Z' adds header "Z" and
     * a group of one, and the call for 'A' adds nothing.
     */
    private void setmData(char i, List<LeagueListResp.DataBean.LeagueListBean> league_list) {
        List<LeagueFilterResp.DataBean.LeagueListBean> leagueListBeans;
        //判断每一条数据LeagueListBean，判断首字母是否匹配A-Z
        for (int j = 0; j < league_list.size(); j++) {
            LeagueListResp.DataBean.LeagueListBean leagueListBean = league_list.get(j);
            if ((i + "").equals(Cn2Spell.getPinYinFirstLetter(leagueListBean.getName()))) {
                mDatas.add(new AllFiltrateResp(0, i + ""));
                words.add(i + "");
                break;
            }

        }
        // Second pass copies total, name and id into the LeagueFilterResp bean type that the
        // adapter and the selection code work with.
        leagueListBeans = new ArrayList<>();
        for (int j = 0; j < league_list.size(); j++) {
            LeagueListResp.DataBean.LeagueListBean leagueListBean = league_list.get(j);
            if ((i + "").equals(Cn2Spell.getPinYinFirstLetter(leagueListBean.getName()))) {
                LeagueFilterResp.DataBean.LeagueListBean newlistBeans=new LeagueFilterResp.DataBean.LeagueListBean();
                newlistBeans.setTotal(leagueListBean.getEvent_total());
                newlistBeans.setLeagueName(leagueListBean.getName());
                newlistBeans.setLeagueId( leagueListBean.getId());
                leagueListBeans.add(newlistBeans);
            }
        }
        // Both passes use the same letter test, so a header is added exactly when this group row
        // is added.
        if (leagueListBeans.size() > 0) {
            mDatas.add(new AllFiltrateResp(1, leagueListBeans));
        }
    }

    /**
     * Binds the views and registers this fragment for confirm, reset, select-all and letter-bar
     * events; it must run before initLv and the request callback.
     */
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

    /**
     * Ids of the currently ticked leagues, returned on confirm. It is created as an ArrayList,
     * which is what the cast in onClick relies on.
     */
    private List<String> competitions = new ArrayList<>();
    private CheckBox cb;

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked in the cb case is
        // already the new state.
        switch (v.getId()) {
            case R.id.tv_confirm:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("competitions", (ArrayList<String>) competitions);
                // Returns the ticked ids to whoever started the host activity and closes it.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            case R.id.tv_reset:
                // Reset relabels the checkbox and unticks every league but leaves the checkbox's
                // checked state as it was.
                cb.setText("全选");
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
     * Ticks every league and collects all ids. It also empties the shared
     * InstantScoreMainFragment.competitionsAll, which the load step in this class reads as "select
     * everything".
     */
    private void quanxuan() {
        competitions.clear();
        InstantScoreMainFragment.competitionsAll.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType() == 1) {
                List<LeagueFilterResp.DataBean.LeagueListBean> dataBeans = mDatas.get(i).getDataBean();
                for (int j = 0; j < dataBeans.size(); j++) {
                    mDatas.get(i).getDataBean().get(j).setChoice(true);
                    competitions.add(mDatas.get(i).getDataBean().get(j).getLeagueId());
                }
            }
        }
        adapter.setDatas(mDatas);
    }

    /**
     * Unticks every league and empties both lists, so confirming right after returns an empty id
     * list.
     */
    private void cancelquanxuan() {
        competitions.clear();
        InstantScoreMainFragment.competitionsAll.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getType() == 1) {
                List<LeagueFilterResp.DataBean.LeagueListBean> dataBeans = mDatas.get(i).getDataBean();
                for (int j = 0; j < dataBeans.size(); j++) {
                    mDatas.get(i).getDataBean().get(j).setChoice(false);

                }
            }
        }
        adapter.setDatas(mDatas);
    }

    /**
     * 更新list
     *
     * @param words 字母
     */
    private void updateListView(String words) {
        // Scrolls so the first row whose letter equals the touched one is at the top; if no row
        // matches, the position stays unchanged.
        for (int i = 0; i < mDatas.size(); i++) {
            if (words.equals(mDatas.get(i).getLetter())) {
                lvFiltrate.setSelection(i);
                return;
            }
        }
    }

    /**
     * 更新word
     *
     * @param word 字母
     */
    private void updateWord(String word) {
        tvWord.setText(word);
        tvWord.setVisibility(View.VISIBLE);
        // Dropping pending hides means that when letters are touched quickly, the bubble stays up
        // until 500 ms after the last touch.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvWord.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void wordsChange(String words) {
        updateWord(words);
        updateListView(words);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is used directly as an index into mDatas, so list rows must match
        // mDatas one to one; the size check skips the empty list.
        if (mDatas.size() > 0) {
            word.setTouchIndex(mDatas.get(firstVisibleItem).getLetter());
        }
    }

    @Override
    public void cbquanxuan() {
        // Sets the select-all checkbox only when every league is ticked. For example, with three
        // leagues and the second unticked, the labeled break q leaves both loops at that league
        // and the checkbox is left untouched. This method never unticks it; cbcancelquanxuan does
        // that.
        boolean isquanxuan = true;
        q:
        for (int i = 0; i < mDatas.size(); i++) {
            List<LeagueFilterResp.DataBean.LeagueListBean> leagueListBeans = mDatas.get(i).getDataBean();
            if (leagueListBeans != null) {
                for (int j = 0; j < leagueListBeans.size(); j++) {
                    if (!leagueListBeans.get(j).isChoice()) {
                        isquanxuan = false;
                        break q;
                    }
                }
            }
        }
        if (isquanxuan) {
            cb.setText("取消全选");
            cb.setChecked(true);
        }
    }

    @Override
    public void cbcancelquanxuan() {
        // Called through the adapter listener to show the not-all-selected state.
        cb.setText("全选");
        cb.setChecked(false);
    }

    @Override
    public void onCheckBoxChange(boolean isChecked, int groupPosition, int childPostion) {
        // groupPosition indexes mDatas and childPostion indexes that row's league list, so both
        // must come from the adapter's current rows.
        mDatas.get(groupPosition).getDataBean().get(childPostion).setChoice(isChecked);
        adapter.setDatas(mDatas);

        // Rebuilds the id list from every choice flag instead of adding or removing one id. The
        // result follows list order and holds each ticked league once. The shared competitionsAll
        // is emptied as well.
        competitions.clear();
        InstantScoreMainFragment.competitionsAll.clear();
        for (int i = 0; i < mDatas.size(); i++) {

            List<LeagueFilterResp.DataBean.LeagueListBean> dataBeans = mDatas.get(i).getDataBean();
            if (dataBeans != null && dataBeans.size() > 0) {
                for (int j = 0; j < dataBeans.size(); j++) {
                    if (dataBeans.get(j).isChoice()) {
                        competitions.add(mDatas.get(i).getDataBean().get(j).getLeagueId());
                    }
                }
            }
        }
    }


}
