/*
 * Shows a paged list of live soccer events with their odds, lets a logged-in user pick one odds
 * option, and opens a betting dialog holding that pick. The base class loads pages into mData and
 * reports each load through EventListRefreshCallback, which subscribes to per-event MQTT topics.
 * Odds and score updates arrive through EventBus as MQTTMessage events and are written into mData,
 * which the adapter shares. EventBus registration happens in onResume and is dropped in onDestroy
 * and onSkipPage. onSkipPage also unsubscribes and sets requestData, so the next onResume
 * schedules a refresh.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.valradex.MQTTMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.req.EventListParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.EventListBean;
import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.rollball_series.adapter.RollBallAdapter;
import me.zalverel.module.guess.soccer.rollball_series.filter.RollSeriesFiltrateActivity;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.PageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RollBallFragment extends BaseRollSeriesFragment implements RollBallAdapter.RollBallListener
        , BaseBettingDialog.BettingListener{

    /**
     * Built over the shared mData list, so edits made here to mData show after
     * notifyDataSetChanged.
     */
    private RollBallAdapter adapter;
    /**
     * Created once in init and reused for every showBettingDialog call.
     */
    private RollBallBettingDialog rollBallBettingDialog;//滚球投注界面
    /**
     * Message codes for RollHandle; ELAPSED_TIME is the only case its switch matches.
     */
    public static final int ELAPSED_TIME = 0x001;
    public static final int REFRESH_TIME = 0x002;
    private RollHandle mHandle;


    //滚球投注
    private List<RollBallBettingResp> mBettingData = new ArrayList<>();

    /**
     * Static, and holds the fragment only through a WeakReference, so queued messages do not keep
     * a destroyed fragment alive.
     */
    public static class RollHandle extends Handler{
        private WeakReference<RollBallFragment> weakReference;

        public RollHandle(RollBallFragment fragment){
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // May be null once the fragment has been collected.
            RollBallFragment fragment = weakReference.get();

            switch (msg.what){
                case ELAPSED_TIME://比赛时间
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering twice, since onSkipPage may already have unregistered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initAdapter() {
        // The two -1 arguments are passed as given to RollBallAdapter.
        adapter = new RollBallAdapter(getContext(),mData,R.layout.item_rollball,
                -1,-1, getFragmentManager());
        adapter.setRollBallListener(this);
        lvRollBall.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is repeated on every resume because onSkipPage unregisters when the user
        // leaves the page.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // requestData is set by onSkipPage; consuming it here triggers one refresh, delayed by
        // 1000 ms, after the user returns.
        if(requestData){
            requestData = false;
            matchRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    matchRefresh.updateListener();
                }
            },1000L);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments with "id", "index" and "category_tpl"; a fragment created without
        // arguments fails here.
        category_id = getArguments().getString("id");
        index = getArguments().getInt("index");
        category_tpl = getArguments().getString("category_tpl");

        // The request is built before the adapter and refresh view exist; the base class is
        // expected to send params later.
        iniReq();
        mHandle = new RollHandle(this);
    }

    /**
     * Fills the base-class status and guessStatus lists that the filter keeps, so each call
     * appends another "1". It is called only from onCreate.
     */
    private void iniReq() {
        EventListParams.FilterBean filter = new EventListParams.FilterBean();
        filter.setPage("1");
        filter.setPage_size(pageSize);
        filter.setCategory_id(category_id);
        status.add("1");
        filter.setStatus(status);
        guessStatus.add("1");
        filter.setGuess_status(guessStatus);
        filter.setArea_id_list(areaIdList);
        filter.setCountry_id_list(countryIdList);
        filter.setLeague_id_list(leagueIdList);
        // params pairs an empty user request with the filter; page 1 and pageSize form the first
        // page request.
        params = new EventListParams(new UserReq(), filter);
    }

    @Override
    protected void init() {
        super.init();
        // The selected-picks bar starts hidden and is hidden again after a successful refresh or
        // deleteAll.
        llSelected.setVisibility(View.GONE);
        if(rollBallBettingDialog == null){
            rollBallBettingDialog = new RollBallBettingDialog();
        }
        rollBallBettingDialog.setListener(this);
    }

    @Override
    protected void EventListRefreshCallback(boolean success, int datasSize) {
        //mqtt订阅
        if(datasSize != 0){
            // One topic slot per loaded event; subscribeTopic fills both arrays and subscribes
            // them. On an empty load the previous arrays stay in place.
            rollPlayTopicName = new String[datasSize];
            scoreTopicName = new String[datasSize];
            subscribeTopic(datasSize,rollPlayTopicName,scoreTopicName);
            for(String mTopic : rollPlayTopicName){
                LogUtil.e("mqtt",mTopic);
            }
        }

        {
            adapter.setFirst(false);
            // A successful refresh clears old picks, because the event rows they referred to may
            // have changed.
            if(success){
                mBettingData.clear();
                llSelected.setVisibility(View.GONE);
            }
            // pageSize is a string. With pageSize "20", 12 rows means 20 > 12, so the last page
            // was reached and load-more is turned off; exactly 20 rows leaves it on.
            if(Integer.valueOf(pageSize) > datasSize){
                adapter.setNoMoreData(true);
                matchRefresh.setLoadMore(false);
            }else {
                adapter.setNoMoreData(false);
                matchRefresh.setLoadMore(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgFiltrate://筛选
                Intent mIntent = new Intent(getContext(),RollSeriesFiltrateActivity.class);
                mIntent.putExtra("category_id",category_id);
                // The cast needs status to be an ArrayList at runtime; the filter screen returns
                // with request code ROLL_BALL.
                mIntent.putStringArrayListExtra("event_status", (ArrayList<String>) status);
                startActivityForResult(mIntent,ROLL_BALL);
                break;
            case R.id.tvBet://查看已挑投注
            case R.id.tvLook:
                showBettingDialog();
                break;
        }
    }

    @Override
    public void onSelected(int position, int spListPosition, int oplsitPosition
            , boolean isChecked, String tag,String chinese_name) {
        // Not being logged in ends the call before any selection state changes.
        if(!PageUtil.isFragmentLogin(this,0)){
            return;
        }

        // Single-pick mode: every flag on every option of every event is cleared first, so only
        // the newly touched option can end up selected.
        mBettingData.clear();
        for(int i = 0 ; i<mData.size() ; i++){

            List<SpListBean> spListBeans = mData.get(i).getSp_list();
            if(spListBeans != null){
                for(int j = 0 ;j<spListBeans.size() ; j ++){
                    List<SpListBean.OpListBean> opListBeans = spListBeans.get(j).getOp_list();
                    if(opListBeans != null){
                        for(int k = 0 ;k < opListBeans.size() ; k++){
                            mData.get(i).getSp_list().get(j).getOp_list().get(k).setCompetingHome(false);
                            mData.get(i).getSp_list().get(j).getOp_list().get(k).setCompetingAway(false);
                            mData.get(i).getSp_list().get(j).getOp_list().get(k).setConcedePointsHome(false);
                            mData.get(i).getSp_list().get(j).getOp_list().get(k).setConcedePointsAway(false);
                        }
                    }
                }
            }
        }
        // Walks to the row at position, then the entry at spListPosition, then the option at
        // oplsitPosition; only that option gets a flag set.
        for(int i = 0 ; i<mData.size() ; i++){
            if(position == i){
                List<SpListBean> spListBeans = mData.get(position).getSp_list();
                for(int j = 0 ;j<spListBeans.size() ; j ++){
                    if(spListPosition == j){
                        List<SpListBean.OpListBean> opListBeans = spListBeans.get(spListPosition).getOp_list();
                        for(int k = 0 ;k < opListBeans.size() ; k++){
                            if(oplsitPosition == k){
                                //是否选中
                                switch (tag){
                                    case "concedePointsHome"://主让分
                                        mData.get(position).getSp_list().get(spListPosition).getOp_list().get(oplsitPosition).setConcedePointsHome(isChecked);
                                        break;
                                    case "concedePointsAway"://客让分
                                        mData.get(position).getSp_list().get(spListPosition).getOp_list().get(oplsitPosition).setConcedePointsAway(isChecked);
                                        break;
                                    case "competingHome"://独赢主
                                        mData.get(position).getSp_list().get(spListPosition).getOp_list().get(oplsitPosition).setCompetingHome(isChecked);
                                        break;
                                    case "competingAway"://独赢客
                                        mData.get(position).getSp_list().get(spListPosition).getOp_list().get(oplsitPosition).setCompetingAway(isChecked);
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();

        // Unchecking leaves mBettingData empty and opens no dialog.
        if(isChecked){
            // The pick copies the names, odds, ids, sp key and header at this moment, so later
            // MQTT odds updates do not change it.
            mBettingData.add(new RollBallBettingResp(chinese_name,
                    mData.get(position).getSp_list().get(spListPosition).getName()
                    ,mData.get(position).getHome_team()//主队
                    ,mData.get(position).getAway_team()//客队
                    ,mData.get(position).getSp_list().get(spListPosition).getOp_list().get(oplsitPosition).getOdds()//赔率
                    ,mData.get(position).getEvent_id() //赛事ID
                    ,mData.get(position).getSp_list().get(spListPosition).getOp_list().get(oplsitPosition).getOid() //oid
                    ,mData.get(position).getSp_list().get(spListPosition).getOp_list().get(oplsitPosition).getOp()//op
                    ,mData.get(position).getSp_list().get(spListPosition).getSp() // sp
                    ,mData.get(position).getSp_list().get(spListPosition).getOp_list().get(oplsitPosition).getHeader())); //头信息

            /*  弹出投注界面  */
            showBettingDialog();
        }
    }

    /**
     *  弹出投注界面
     */
    private void showBettingDialog(){
        // Without a network only a toast is shown; with a network, a failed login check shows
        // nothing here.
        boolean isNetAvailable = NetworkUtil.isNetworkAvailable(getContext());
        if(isNetAvailable){
            if(PageUtil.isFragmentLogin(this,0)){
                rollBallBettingDialog.setmData(mBettingData,false);
                rollBallBettingDialog.show(getFragmentManager(),"rollBall_bet");
            }
        }else {
            toast(R.string.networkHint);
        }

    }

    /**
     * Shows the number of picks in the selected bar, or hides the bar when there are none.
     */
    private void setSelectCount(){
        if(mBettingData.size() == 0){
            llSelected.setVisibility(View.GONE);
        }else {
            llSelected.setVisibility(View.VISIBLE);
            tvSelected.setText(mBettingData.size() + "");
        }
    }

    @Override
    public void deleteAll() {
        mBettingData.clear();
        for(int i = 0 ; i<mData.size() ; i++){

            List<SpListBean> spListBeans = mData.get(i).getSp_list();
            // The size checks skip events whose lists are missing or shorter than the fixed slots.
            if(spListBeans != null && spListBeans.size() != 0){
                List<SpListBean.OpListBean> opListBeans = spListBeans.get(0).getOp_list();
                if(opListBeans != null && opListBeans.size()>0){
                    mData.get(i).getSp_list().get(0).getOp_list().get(0).setConcedePointsHome(false);
                    if(opListBeans.size()>1){
                        mData.get(i).getSp_list().get(0).getOp_list().get(1).setConcedePointsAway(false);
                    }
                }

            }
            if(spListBeans != null && spListBeans.size()>1){
                List<SpListBean.OpListBean> opListBeans = spListBeans.get(1).getOp_list();
                if(opListBeans != null && opListBeans.size()>0){
                    mData.get(i).getSp_list().get(1).getOp_list().get(0).setCompetingHome(false);
                    if(opListBeans.size()>1){
                        mData.get(i).getSp_list().get(1).getOp_list().get(1).setCompetingAway(false);
                    }
                }
            }
        }

        tvSelected.setText("0");
        llSelected.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteItem(String oid) { //删除
        // Removes picks whose op_id equals the option id given by the dialog.
        for(int j = 0 ; j<mBettingData.size() ; j++){
            if(mBettingData.get(j).getOp_id().equals(oid)){
                mBettingData.remove(j);
            }
        }


        // For each sp entry, clears all four flags on the first option whose oid matches; break
        // leaves only the innermost loop.
        for(EventListBean bean : mData){
            if(bean.getSp_list() == null){
                continue;
            }
            for(SpListBean spListBean : bean.getSp_list()){
                if(spListBean.getOp_list() == null){
                    continue;
                }
                for(SpListBean.OpListBean opListBean : spListBean.getOp_list()){
                    if(opListBean.getOid().equals(oid)){
                        // indexOf finds the list positions of the matched objects, so the flags
                        // are reset through the same mData path that onSelected uses.
                        int spListPosition = bean.getSp_list().indexOf(spListBean);
                        int opListPosition = spListBean.getOp_list().indexOf(opListBean);
                        int position = mData.indexOf(bean);
                        mData.get(position).getSp_list().get(spListPosition).getOp_list()
                                .get(opListPosition).setConcedePointsHome(false);
                        mData.get(position).getSp_list().get(spListPosition).getOp_list()
                                .get(opListPosition).setConcedePointsAway(false);
                        mData.get(position).getSp_list().get(spListPosition).getOp_list()
                                .get(opListPosition).setCompetingHome(false);
                        mData.get(position).getSp_list().get(spListPosition).getOp_list()
                                .get(opListPosition).setCompetingAway(false);
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSkipPage() {
        requestData = true;
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        mqttManager.unsubscribe(rollPlayTopicName);
        mqttManager.unsubscribe(scoreTopicName);
        // Nulling the arrays marks that no subscription is active until the next refresh callback
        // creates new ones.
        scoreTopicName = null;
        rollPlayTopicName = null;
    }

    @Subscribe
    public void MQTTMsgEvent(MQTTMessage msg){
        // Every payload is first parsed as an SpListBean. If that yields null, the method returns
        // before score topics are checked.
        String message = msg.getMessage();

        SpListBean spListBean = new Gson().fromJson(message, SpListBean.class);
        if(spListBean == null)
            return;
        if(mData == null || mData.size() <= 0){
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            EventListBean bean = mData.get(i);
            // Odds topic for this event. For event 123 this is "soccer/inplay/123/odds".
            if (msg.getTopic().equals(String.format("soccer/inplay/%s/odds", bean.getEvent_id()))) {
                LogUtil.e("mqtt","滚球玩法  " + msg.getMessage());
                List<SpListBean> beans = mData.get(i).getSp_list();
                boolean isNull = true;
                for (int j = 0; j < beans.size(); j++) {
                    String sp = beans.get(j).getSp();
                    // Entries are matched by their sp key. A matching entry is replaced with the
                    // parsed one, so flags set on the old object leave the list with it; an
                    // unmatched key is appended.
                    if ( sp!= null && sp.equals(spListBean.getSp())) {
                        isNull = false;
                        mData.get(i).getSp_list().set(j, spListBean);
                        break;
                    }
                }

                if (isNull) {
                    mData.get(i).getSp_list().add(spListBean);
                }

                adapter.notifyDataSetChanged();

            }
            // Score topic, such as "soccer/123/score". Only scores, elapsed time and process
            // status fields are copied, and odds are left alone.
            if (msg.getTopic().equals(String.format("soccer/%s/score", bean.getEvent_id()))) {
                LogUtil.e("mqtt","滚球比分和时间  " + msg.getMessage());
                EventListBean eventBean = new Gson().fromJson(msg.getMessage(), EventListBean.class);
                mData.get(i).setHome_score(eventBean.getHome_score());
                mData.get(i).setAway_score(eventBean.getAway_score());
                mData.get(i).setEvent_elapsed_time(eventBean.getEvent_elapsed_time());
                mData.get(i).setEvent_process_status(eventBean.getEvent_process_status());
                mData.get(i).setEvent_process_description(eventBean.getEvent_process_description());
                adapter.notifyDataSetChanged();
                // Stops at the first event whose score topic matches, while odds matching goes on
                // through all rows.
                break;
            }

        }
    }
}
