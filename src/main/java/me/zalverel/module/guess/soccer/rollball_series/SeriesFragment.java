/*
 * Shows a paged list of soccer matches and lets the user pick one odds option per match to build a
 * combination bet. Picks are held in bettingData, while the op0/op1/op2 flags on the option beans
 * inside mData decide what the adapter draws; onSelected, deleteItem, deleteAll and the MQTT
 * handler keep both in step. The fragment is registered with EventBus from onCreate until
 * onDestroy, so live odds and score messages patch mData only during that span. The bet buttons
 * open the betting dialog once at least two picks exist, and the dialog calls back into deleteItem
 * and deleteAll.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.valradex.MQTTMessage;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.SeriesSelectBean;
import me.zalverel.bean.req.EventListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.SeriesBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.rollball_series.adapter.SeriesAdapter;
import me.zalverel.module.guess.soccer.rollball_series.filter.RollSeriesFiltrateActivity;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.PageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeriesFragment extends BaseRollSeriesFragment implements SeriesAdapter.SeriesListener, BaseBettingDialog.BettingListener {

    private SeriesAdapter adapter;
    private SeriesBettingDialog seriesBettingDialog;
    /**
     * Picks in the order they were made. There is at most one per event, because onSelected
     * removes an event's earlier pick before adding a new one. Its size drives the counter, the
     * bet button colour and the two-pick minimum.
     */
    private List<SeriesBettingResp> bettingData = new ArrayList<>();
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first so that unregister only runs for an instance that is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here means the sticky MQTT subscription receives the last posted message as
        // soon as the fragment is created.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // getArguments() must be non-null: the creator of the fragment has to supply id, index and
        // category_tpl.
        category_id = getArguments().getString("id");
        index = getArguments().getInt("index");
        category_tpl = getArguments().getString("category_tpl");
        initReq();
    }

    /**
     * Runs once, from onCreate, because status and guessStatus are appended to rather than reset.
     */
    private void initReq() {
        EventListParams.FilterBean filterBean = new EventListParams.FilterBean();
        // Lower time bound in whole seconds as a string; for example, 1234567 ms becomes "1234".
        filterBean.setTime_from(System.currentTimeMillis() / 1000 + "");
        filterBean.setPage_size(pageSize);
        filterBean.setCategory_id(category_id);
        // Status "0" and guess status "1" are fixed filter values. The same status list is also
        // handed to the filter screen in onClick.
        status.add("0");
        filterBean.setStatus(status);
        guessStatus.add("1");
        filterBean.setGuess_status(guessStatus);
        filterBean.setArea_id_list(areaIdList);
        filterBean.setCountry_id_list(countryIdList);
        filterBean.setLeague_id_list(leagueIdList);
        params = new EventListParams(new UserReq(), filterBean);
    }

    @Override
    protected void init() {
        super.init();
        // The dialog is created once and kept across init calls. The listener is set again on
        // every call so that it points at this fragment.
        if (seriesBettingDialog == null) {
            seriesBettingDialog = new SeriesBettingDialog();
        }
        seriesBettingDialog.setListener(this);
    }

    @Override
    protected void EventListRefreshCallback(boolean isRefresh, int SIZE) {
        // Runs after a page loads, with SIZE being the number of items in that page. A refresh
        // drops all picks and hides the selection bar.
        adapter.setFirst(false);
        if (isRefresh) {
            bettingData.clear();
            llSelected.setVisibility(View.GONE);
        }
        // A page shorter than pageSize means the end has been reached. With pageSize "20" and SIZE
        // 13, load-more is switched off; with SIZE 20 it stays on.
        if (Integer.valueOf(pageSize) > SIZE) {
            adapter.setNoMoreData(true);
            matchRefresh.setLoadMore(false);
        } else {
            adapter.setNoMoreData(false);
            matchRefresh.setLoadMore(true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        // The adapter and the fragment share mData, so flag changes made here appear after
        // notifyDataSetChanged.
        adapter = new SeriesAdapter(getContext(), mData, R.layout.series_item);
        adapter.setSeriesListener(this);
        lvRollBall.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgFiltrate:
                Intent intent = new Intent(getContext(), RollSeriesFiltrateActivity.class);
                intent.putExtra("category_id", category_id);
                // The cast requires status to be an ArrayList. The filter screen's result arrives
                // under request code SERIES.
                intent.putStringArrayListExtra("event_status", (ArrayList<String>) status);
                startActivityForResult(intent, SERIES);
                break;
            case R.id.tvBet:
            case R.id.tvLook:
                // A combination needs at least two picks; with one or none, only a hint is shown.
                if (bettingData.size() < 2) {
                    toast(R.string.series_hint);
                    return;
                }
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    seriesBettingDialog.setmData(bettingData);
                    seriesBettingDialog.show(getFragmentManager(), "series_bet");
                } else {
                    toast(R.string.networkHint);
                }

                break;
        }
    }

    @Override
    public void openStatus(int position, boolean open) {
        // Sets the open flag only on the row at position, leaving other rows unchanged. Opening a
        // row also scrolls it into view.
        for (int i = 0; i < mData.size(); i++) {
            if (position == i) {
                mData.get(i).setOpen(open);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        if (open) {
            lvRollBall.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onSelected(int listPos, int position, int itemPosition, String oid, String event_id, boolean isChecked, String op_id) {
        // Picks require a logged-in user; if PageUtil reports otherwise, nothing changes.
        if (!PageUtil.isFragmentLogin(this, 0))
            return;
        // The maximum comes from stored data, defaulting to "9". Adding is refused when the list
        // already holds that many, so with 9 picks a tenth is rejected. Unchecking skips this
        // check.
        String combi_max_selectable = (String) instance.getData("combi_max_selectable", "9");
        if (isChecked) {
            if (Integer.valueOf(combi_max_selectable) <= bettingData.size()) {
                toast(String.format(getResources().getString(R.string.combiMaxSelectable), combi_max_selectable));
                return;
            }
        }
        // Any earlier pick on the same event is removed first. Checking another option therefore
        // swaps the pick, and unchecking removes it.
        deleteBet(mData.get(listPos).getEvent_id());
        if (isChecked) {
            // The label uses the 1-based position of the new pick plus a fixed suffix, so the
            // third pick gets "3" in front. The remaining fields are copied from the chosen match,
            // market and option.
            SeriesBettingResp bettingResp = new SeriesBettingResp(0, new SeriesSelectBean(oid, (bettingData.size() + 1) + "串1", "0", false),
                    op_id, mData.get(listPos).getSp_list().get(position).getName(), mData.get(listPos).getHome_team(),
                    mData.get(listPos).getAway_team(), mData.get(listPos).getSp_list().get(position).getOp_list().get(itemPosition).getOdds(),
                    mData.get(listPos).getEvent_id(), mData.get(listPos).getSp_list().get(position).getOp_list().get(itemPosition).getOid(),
                    mData.get(listPos).getSp_list().get(position).getOp_list().get(itemPosition).getOp(),
                    mData.get(listPos).getSp_list().get(position).getSp(), mData.get(listPos).getSp_list().get(position).getOp_list()
                    .get(itemPosition).getHeader());
            bettingData.add(bettingResp);
        }
        // 判断是否有同一场赛事的选择,如果有取消选中
        for (EventListBean match : mData) {
            List<SpListBean> sp_list = match.getSp_list();
            if (sp_list == null)
                continue;
            for (SpListBean spListBean : sp_list) {
                List<SpListBean.OpListBean> op_list = spListBean.getOp_list();
                if (op_list == null)
                    continue;
                // Every option with the given oid takes the new checked state. All other options
                // of the same event are cleared, which matches the one-pick-per-event rule.
                for (SpListBean.OpListBean opListBean : op_list) {
                    int indexofOpListBean = op_list.indexOf(opListBean);
                    int indexofMatch = mData.indexOf(match);
                    int indexofSp = sp_list.indexOf(spListBean);
                    if (opListBean.getOid().equals(oid)) {
                        mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp0(isChecked);
                        mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp1(isChecked);
                        mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp2(isChecked);
                    } else if (match.getEvent_id().equals(event_id)) {
                        mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp0(false);
                        mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp1(false);
                        mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp2(false);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        setSelectCount();
    }

    /**
     * Removes only the first pick with this event id. The loop stops right after the removal, so
     * the for-each never continues over the changed list.
     */
    private void deleteBet(String event_id) {
        for (SeriesBettingResp bean : bettingData) {
            if (event_id.equals(bean.getEvent_id())) {
                bettingData.remove(bean);
                break;
            }
        }
    }

    /**
     * Keeps the counter and the bet button in line with bettingData. The counter is hidden at 0,
     * and the button turns red only from 2 picks up, the same threshold onClick enforces.
     */
    private void setSelectCount() {
        if (bettingData.size() == 0) {
            llSelected.setVisibility(View.GONE);
        } else {
            llSelected.setVisibility(View.VISIBLE);
            tvSelected.setText(bettingData.size() + "");
        }
        if (bettingData.size() > 1) {
            tvBet.setBackgroundResource(R.color.red_D6332E);
        } else {
            tvBet.setBackgroundResource(R.color.color_999999);
        }
    }

    /**
     * Before an incoming market replaces the stored one, any of its options whose oid equals a
     * pick's op id is marked checked. This way a live update keeps the visible selection.
     */
    private void restoreChecked(SpListBean data) {
        List<SpListBean.OpListBean> op_list = data.getOp_list();
        if (op_list == null)
            return;
        for (SpListBean.OpListBean opListBean : op_list) {
            for (SeriesBettingResp bean : bettingData) {
                if (opListBean.getOid().equals(bean.getOp_id())) {
                    opListBean.setOp0(true);
                    opListBean.setOp1(true);
                    opListBean.setOp2(true);
                }
            }
        }
    }

    @Override
    public void deleteAll() {
        // Clears every pick and every check flag across all loaded matches, then resets the
        // counter text and hides the selection bar.
        bettingData.clear();
        for (EventListBean match : mData) {
            List<SpListBean> sp_list = match.getSp_list();
            if (sp_list == null)
                continue;
            for (SpListBean spListBean : sp_list) {
                List<SpListBean.OpListBean> op_list = spListBean.getOp_list();
                if (op_list == null)
                    continue;
                for (SpListBean.OpListBean opListBean : op_list) {
                    int indexofOpListBean = op_list.indexOf(opListBean);
                    int indexofMatch = mData.indexOf(match);
                    int indexofSp = sp_list.indexOf(spListBean);

                    mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp0(false);
                    mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp1(false);
                    mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp2(false);
                }
            }
        }
        tvSelected.setText("0");
        llSelected.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteItem(String oid) {
        // Removes the picks whose op id equals oid, then unchecks the matching option, stopping at
        // the first match within each market.
        for (int i = 0; i < bettingData.size(); i++) {
            if (bettingData.get(i).getOp_id().equals(oid)) {
                bettingData.remove(i);
            }
        }
        for (EventListBean match : mData) {
            List<SpListBean> sp_list = match.getSp_list();
            if (sp_list == null)
                continue;
            for (SpListBean spListBean : sp_list) {
                List<SpListBean.OpListBean> op_list = spListBean.getOp_list();
                if (op_list == null)
                    continue;
                for (SpListBean.OpListBean opListBean : op_list) {
                    int indexofOpListBean = op_list.indexOf(opListBean);
                    int indexofMatch = mData.indexOf(match);
                    int indexofSp = sp_list.indexOf(spListBean);
                    if (opListBean.getOid().equals(oid)) {
                        mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp0(false);
                        mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp1(false);
                        mData.get(indexofMatch).getSp_list().get(indexofSp).getOp_list().get(indexofOpListBean).setOp2(false);
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        setSelectCount();
    }

    /**
     * Being sticky, this handler also receives the most recent message when the fragment
     * registers, and it runs on the main thread. The payload is parsed as a market before the
     * topic is checked, so score messages go through that parse too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void MQTTMsgEvent(MQTTMessage message) {
        String msg = message.getMessage();
        SpListBean data = new Gson().fromJson(msg, SpListBean.class);
        if (data == null)
            return;
        for (int i = 0; i < mData.size(); i++) {
            EventListBean match = mData.get(i);
            // For an odds topic on this event, the market with the same sp value is replaced while
            // its checks are kept; if none matches, the market is appended. The loop then goes on
            // to the remaining matches.
            if (message.getTopic().equals(String.format("soccer/%s/odds", match.getEvent_id()))) {
                List<SpListBean> sp_list = mData.get(i).getSp_list();
                if (sp_list == null)
                    continue;
                boolean isEqul = true;
                for (int j = 0; j < sp_list.size(); j++) {
                    String sp = sp_list.get(j).getSp();
                    if (sp != null && sp.equals(data.getSp())) {
                        isEqul = false;
                        restoreChecked(data);
                        mData.get(i).getSp_list().set(j, data);
                        break;
                    }
                }
                if (isEqul) {
                    mData.get(i).getSp_list().add(data);
                }
                adapter.notifyDataSetChanged();
            }
            // For a score topic, only the score, elapsed time and process fields are copied into
            // the row. The method returns after the first row that matches.
            if (message.getTopic().equals(String.format("soccer/%s/score", match.getEvent_id()))) {
                EventListBean temp = new Gson().fromJson(message.getMessage(), EventListBean.class);
                mData.get(i).setHome_score(temp.getHome_score());
                mData.get(i).setAway_score(temp.getAway_score());
                mData.get(i).setEvent_elapsed_time(temp.getEvent_elapsed_time());
                mData.get(i).setEvent_process_status(temp.getEvent_process_status());
                mData.get(i).setEvent_process_description(temp.getEvent_process_description());
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

}
