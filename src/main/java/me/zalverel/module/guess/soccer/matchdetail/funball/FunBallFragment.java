/*
 * Shows a match's chat-style message list, loading pages of comments for competitionId through
 * CompetitionListDataAsync and either prepending them on pull-down or appending them on load-more.
 * Each request sends the id of the first or last server message held as its anchor, and while the
 * fragment is resumed a load-more poll is queued again after each load-more response through
 * handler and refreshRun. Login state decides whether the message area or the login prompt is
 * visible: initUI checks the stored uid and token, and AuthToken clears them if the server rejects
 * them. Messages and props are sent from dialog fragments that call msgSendEventListener, which
 * appends the sent message locally with id -1 until a load-more that returns messages drops it.
 */
package me.zalverel.module.guess.soccer.matchdetail.funball;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.obsalor.JEventUtils;
import com.obsalor.TagAliasOperatorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Competition;
import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.CompetitionComment;
import me.zalverel.bean.FunBallMsgsBean;
import me.zalverel.bean.PropInfo;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.funball.adapter.FunBallMsgListAdapter;
import me.zalverel.module.user.LoginEventListener;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Description:比赛详情趣球的Fragment
 */
public class FunBallFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the login page; onActivityResult matches on it to show the message area
     * again.
     */
    public final int funBallRequest = 19;
    /**
     * The same list object is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    List<FunBallMsgsBean.MsgInfo> dataList = new ArrayList<>();
    private View view;
    private String competitionId;
    private View viewDeal;
    private MaterialRefreshLayout viewRefresh;
    private View viewNoLogin;
    /**
     * Runs refreshRun on the main thread, so the poll can touch views directly.
     */
    private Handler handler = new Handler();
    FunBallMsgsBean funBallMsgsBean = new FunBallMsgsBean();
    private ListView listChat;
    private FunBallMsgListAdapter adapter;
    private  int pageSize = 15;
    /**
     * Stays true until the first comment response arrives; it makes that response scroll to the
     * bottom and stops onResume from starting a poll before the first load.
     */
    private  boolean isFirstLoadComment = true;
    /**
     * True between onPause and onResume; refreshRun and the re-queue steps check it so no poll
     * runs while paused.
     */
    private boolean isDestroy = false;
    /**
     * 1000 * 150 ms is 150 s between polls after a load-more response.
     */
    private final long RefreshTimeSpace = 1000 * 150; // 刷新间隔(150秒)
    /**
     * 1000 * 50 ms, so the first poll after resuming comes 50 s later.
     */
    private final long ResumeTimeSpace = 1000 * 50;
    //道具区域声明
    private RelativeLayout  viewProp;
    /**
     * Holds only the props with a positive count from the last successful prop list response.
     */
    List<PropInfo> propInfoList = new ArrayList<>();

    public static FunBallFragment newInstance() {
        return new FunBallFragment();
    }

    //接收活动结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (funBallRequest == requestCode) {//登录页返回后显示主界面
                viewDeal.setVisibility(View.VISIBLE);
                viewNoLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids registering twice, since EventBus throws if the same subscriber
        // registers again.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Prefixing with an empty string turns whatever the preferences return into a String.
        UserReq userReq;
        userReq = new UserReq(
                "" + SharedPreferencesHelper.getInstance().getData("uid", ""),
                "" + SharedPreferencesHelper.getInstance().getData("token", ""));
        //调用道具列表接口
        new PropListAsync().execute(userReq);

        // Reads competitionId from the arguments bundle, so the fragment must be given one; a
        // missing key leaves the id empty.
        initBundleData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept on the fragment, so later onCreateView calls reuse it without
        // building the list or loading again; only the login check runs every time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fun_ball, container, false);
            initView();
            initData();
        }
        initUI();
        return view;
    }

    private void initBundleData() {
        competitionId = getArguments().getString("competitionId", "");
    }

    private void initView() {
        viewNoLogin = view.findViewById(R.id.viewNoLogin);
        viewDeal = view.findViewById(R.id.viewDeal);
        viewRefresh = (MaterialRefreshLayout) view.findViewById(R.id.viewRefresh);
        listChat = (ListView)view.findViewById(R.id.listChat);
        adapter = new FunBallMsgListAdapter(HciApplication.getContext(), dataList);
        listChat.setAdapter(adapter);

        viewRefresh.setMaterialRefreshListener(materialRefreshListener);

        view.findViewById(R.id.textLogin).setOnClickListener(this);
        view.findViewById(R.id.textMsg).setOnClickListener(this);
        view.findViewById(R.id.viewBiaoQing).setOnClickListener(this);
        viewProp =(RelativeLayout) view.findViewById(R.id.viewProp);
        viewProp.setOnClickListener(this);
    }

    /**
     * Sends an AuthToken check on every call, then decides visibility from the locally stored
     * values alone. It returns true when both uid and token are non-empty, and onResume uses that
     * to decide whether to poll.
     */
    private boolean initUI() {
        String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
        String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
        new AuthToken(new UserReq(uid, token)).execute();
        if (uid.equals("") || token.equals("")) {
            viewDeal.setVisibility(View.GONE);
            viewNoLogin.setVisibility(View.VISIBLE);
            return false;
        } else {
            viewDeal.setVisibility(View.VISIBLE);
            viewNoLogin.setVisibility(View.GONE);
            return true;
        }
    }

    public void initData() {
        // Skips the first load when messages are already held, for example when the view is built
        // again.
        if (dataList.size() > 0) {
            return;
        }
        // The first page uses anchor 0 and action 1, so it goes through the load-more branch:
        // results are appended and the poll loop starts.
        CompetitionComment competitionComment = new CompetitionComment(
                "" + SharedPreferencesHelper.getInstance().getData("uid", ""),
                "" + SharedPreferencesHelper.getInstance().getData("token", ""),
                competitionId,
                0,
                pageSize,
                1
        );
        new CompetitionListDataAsync(competitionComment).execute();
    }

    /**
     * Returns an anchor id for paging, skipping locally added messages, which carry id -1, and
     * returns 0 when no positive id exists. Type 0 scans from the front, type 1 from the back.
     * Example: ids [5, 8, -1] give 5 for type 0 and 8 for type 1.
     */
    private int getListId(int type){
        if (type == 0){
            for (int i = 0; i < dataList.size(); i++) {
                int id = dataList.get(i).getId();
                if (id > 0){
                    return id;
                }
            }
        }

        if (type == 1){
            for (int i = dataList.size()-1; i >= 0; i--) {
                int id = dataList.get(i).getId();
                if (id > 0){
                    return id;
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Message and emoji share one send dialog; the number passed chooses its mode, 1 or 2.
        switch (v.getId()) {
            case R.id.textLogin://登录
                PageUtil.isFragmentLogin(FunBallFragment.this, funBallRequest);
                break;
            case R.id.textMsg://消息
                showMsgSendView(1);
                break;
            case R.id.viewBiaoQing://表情
                showMsgSendView(2);
                break;
            case R.id.viewProp://道具
                // Records a count event before opening the prop dialog.
                JEventUtils.onCountEvent(getContext(), "details_tab_gift");
                showPropSendView();
        }

    }

    /**
     * Only ever disables the prop button; nothing in this class makes it clickable again.
     */
    @Subscribe
    public void FunBallEvent(FunBallEvent event){
        if (event.isPropEmpty()){
            view.findViewById(R.id.viewProp).setClickable(false);
        }
    }

    /**
     * Removing the pending callback and setting the flag together keep polling stopped while the
     * fragment is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        isDestroy = true;
        handler.removeCallbacks(refreshRun);
    }

    /**
     * Triggers a load-more directly through the listener, without a gesture; its response then
     * schedules the next run.
     */
    Runnable refreshRun = new Runnable() {
        @Override
        public void run() {
            if (isDestroy) {
                return;
            }
            materialRefreshListener.onRefreshLoadMore(viewRefresh);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Removing first leaves at most one pending poll, however often onResume runs.
        handler.removeCallbacks(refreshRun);
        isDestroy = false;
        boolean b = initUI();
        // Polling starts only for a logged-in user and only after the first load, which starts its
        // own loop.
        if (b && !isFirstLoadComment) {
            handler.postDelayed(refreshRun, ResumeTimeSpace);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter release whatever it keeps in its map; the adapter exists only once the
        // view has been created.
        if (adapter != null) {
            adapter.clearMap();
        }
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each dialog gets msgSendEventListener so a sent message shows in the list at once.
     */
    private void showMsgSendView(int msgSendType) {
        new FunBallSendFragment(competitionId, msgSendType, msgSendEventListener).show(getFragmentManager(), "");
    }

    private void showPropSendView() {
        new FunBallPropSendFragment(competitionId, msgSendEventListener).show(getFragmentManager(), "");
    }

    MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    // The first item is marked as top when a pull-down returned nothing, so later
                    // pulls stop the spinner without sending a request.
                    if (dataList.size() > 0 && dataList.get(0).isDataTop()) {
                        viewRefresh.finishRefresh();
                        return;
                    }
                    // Action 0 asks for messages relative to the first server id held, and the
                    // results are prepended.
                    CompetitionComment commentlistreq = new CompetitionComment(
                            "" + SharedPreferencesHelper.getInstance().getData("uid", ""),
                            "" + SharedPreferencesHelper.getInstance().getData("token", ""),
                            competitionId,
                            getListId(0),
                            pageSize,
                            0
                    );
                    new CompetitionListDataAsync(commentlistreq).execute();
                }

                // Action 1 asks relative to the last server id held, and the results are appended.
                @Override
                public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                    CompetitionComment commentlistreq = new CompetitionComment(
                            "" + SharedPreferencesHelper.getInstance().getData("uid", ""),
                            "" + SharedPreferencesHelper.getInstance().getData("token", ""),
                            competitionId,
                            getListId(1),
                            pageSize,
                            1
                    );
                    new CompetitionListDataAsync(commentlistreq).execute();
                }
            };

    private MsgSendEventListener msgSendEventListener = new MsgSendEventListener() {

                @Override
                public FunBallMsgsBean.MsgInfo send(String msgUrl, String msgText) {
                    String nikeName = "" + SharedPreferencesHelper.getInstance().getData("nickname", "   ");
                   String userIcon = "" + SharedPreferencesHelper.getInstance().getData("headPic", "");
                    String timeStr = HciApplication.getContext().getString(R.string.time_now);
                    // Builds the local copy with id -1, which keeps getListId from using it as an
                    // anchor and lets the next load-more that returns messages remove it. The time
                    // field is the "now" string and the timestamp is in seconds.
                    FunBallMsgsBean.MsgInfo msgInfo = funBallMsgsBean.newMsgInfo(
                            -1,
                            nikeName,
                            1,
                            msgUrl,
                            userIcon,
                            timeStr,
                            msgUrl,
                            msgText,
                            (long)(System.currentTimeMillis()/1000)
                    );
                    // Appends at the end and jumps there, so the sender sees the message right
                    // away; the created item is returned to the dialog.
                    dataList.add(msgInfo);
                    adapter.notifyDataSetChanged();
                    listChat.setSelection(dataList.size());
                    return msgInfo;
                }
            };

    /**
     * Loads one page of comments off the main thread and merges it into dataList according to the
     * request's action.
     */
    public class CompetitionListDataAsync extends ApiBaseAsyncTask {

        CompetitionComment competitionComment;

        public CompetitionListDataAsync(CompetitionComment competitionComment) {
            super(getContext(), -1, false);
            this.competitionComment = competitionComment;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return Competition.getInstance().getCommentlist(competitionComment);
        }

        /**
         * The response map is turned into JSON text and parsed with Gson into a FunBallMsgsBean.
         */
        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (map != null && map.containsKey("status"))
            {
                JSONObject jsonObject = new JSONObject(map);
                FunBallMsgsBean fbmb = GsonImpl.get().toObject(jsonObject.toString(), FunBallMsgsBean.class);
                // Saves the current selection so it can be restored after new rows change the
                // positions.
                int org_position = listChat.getSelectedItemPosition();
                if(competitionComment.getAction() == 0){//下拉
                    if(fbmb.getData() != null){
                        if(fbmb.getData().size() > 0){
                            // Each item is inserted at index 0 in turn, which reverses the
                            // response: [a, b, c] makes the list start with c, b, a.
                            for(int i = 0; i < fbmb.getData().size(); i++){
                                dataList.add(0, fbmb.getData().get(i));
                            }
                            // Shifts the saved position by the number of rows added above it, so
                            // the same message stays selected.
                            org_position += fbmb.getData().size();
                            adapter.notifyDataSetChanged();
                        }else if(fbmb.getData().size() == 0 && dataList.size() > 0){
                            // An empty pull-down result with messages already held marks the first
                            // one as the top, which onRefresh then checks.
                            dataList.get(0).setDataTop(true);
                        }
                    }
                    viewRefresh.finishRefresh();
                }else if(competitionComment.getAction() == 1 && fbmb.getData() != null){//上拉
                    if(fbmb.getData().size() > 0){
                        // Removes the local id -1 messages first; j-- keeps two neighbouring ones
                        // from being skipped after a removal.
                        for(int j = 0; j < dataList.size();j++){
                            if(dataList.get(j).getId() == -1){
                                dataList.remove(j);
                                j--;
                            }
                        }
                        // Iterating backwards appends the response in reverse: [x, y, z] is added
                        // as z, y, x.
                        for (int k = fbmb.getData().size()-1; k >= 0; k--) {
                            dataList.add(fbmb.getData().get(k));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    viewRefresh.finishRefreshLoadMore();
                    // Each load-more response with data, and each failed one below, queues one poll
                    // 150 s later, unless paused, which keeps the loop going.
                    handler.removeCallbacks(refreshRun);
                    if (!isDestroy) {
                        handler.postDelayed(refreshRun, RefreshTimeSpace);
                    }
                }else if(competitionComment.getAction() == 1){
                    viewRefresh.finishRefreshLoadMore();
                }
                // The first response scrolls to the last message; later ones restore the saved
                // selection.
                if (isFirstLoadComment) {
                    isFirstLoadComment = false;
                    if (dataList.size() > 0) {
                        listChat.setSelection(dataList.size() - 1);
                    }
                } else {
                    listChat.setSelection(org_position);
                }
            } else {
                // The spinner is stopped on failure too; a failed load-more also keeps the poll
                // loop alive.
                if (competitionComment.getAction() == 0) {
                    viewRefresh.finishRefresh();
                } else {
                    viewRefresh.finishRefreshLoadMore();
                    handler.removeCallbacks(refreshRun);
                    if (!isDestroy) {
                        handler.postDelayed(refreshRun, RefreshTimeSpace);
                    }
                }
            }
        }
    }

    /**
     * Checks the stored uid and token with the server; a response with status false logs the user
     * out locally.
     */
    class AuthToken extends ApiBaseAsyncTask {

        UserReq userReq;

        public AuthToken(UserReq userReq) {
            super(getContext(), -1, false);
            this.userReq = userReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return User.getInstance().authToken(userReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            // A null or empty response is ignored and leaves the current login view unchanged.
            if (hashMap == null || hashMap.size() == 0) {
                return;
            }
            boolean status = (Boolean) hashMap.get("status");
            // Clears the stored credentials and push tags, then shows the login prompt.
            if (!status) {
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                TagAliasOperatorHelper.getInstance().cleanTag(HciApplication.getContext());
                viewDeal.setVisibility(View.GONE);
                viewNoLogin.setVisibility(View.VISIBLE);
            }
        }
    }

    private LoginEventListener loginEventListener = new LoginEventListener(){

        @Override
        public void loginSuccess() {
            viewDeal.setVisibility(View.VISIBLE);
            viewNoLogin.setVisibility(View.GONE);
        }
    };

    /**
     * Fetches the user's props with the request passed to execute and shows the prop button only
     * if any prop has a positive count.
     */
    class PropListAsync extends AsyncTask<UserReq, Void, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(UserReq... userReq) {
            return Competition.getInstance().CommentPropList(userReq[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            // Requires a non-null response whose status is true; any other response leaves the
            // button as it is.
            if(stringObjectHashMap != null && (boolean)stringObjectHashMap.get("status")){
                try{
                    List<HashMap<String, Object>> list = null;
                    if ( stringObjectHashMap.containsKey("data") )
                    {
                        list = (List<HashMap<String, Object>>) stringObjectHashMap.get("data");
                    }
                    if(list == null){
                        return;
                    }

                    // The list is rebuilt from scratch on each response, so props that are gone
                    // disappear.
                    propInfoList.clear();
                    for(HashMap<String, Object> hm : list){
                        PropInfo pi = new PropInfo(
                                (int)hm.get("id"),
                                (String)hm.get("name"),
                                (String)hm.get("images"),
                                (int)hm.get("count")
                        );
                        // Props with a count of zero or less are left out, so they never make the
                        // button visible.
                        if(pi.getCount() > 0) {
                            propInfoList.add(pi);
                        }
                    }
                    // Any cast or lookup failure above is caught and printed, leaving the button's
                    // visibility unchanged.
                    if(propInfoList.isEmpty() || propInfoList.size() == 0) {
                        viewProp.setVisibility(View.GONE);
                    } else{
                        viewProp.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

}
