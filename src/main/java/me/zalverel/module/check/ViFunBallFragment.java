/*
 * Shows one competition's comment chat as a paged list, lets a logged-in user post messages or
 * send props, and polls for new entries. onCreate registers with EventBus, starts the prop-list
 * fetch and reads competitionId from the arguments. onCreateView inflates the layout once, wires
 * the views, loads the first page and re-checks the login state. Pull-down requests entries
 * anchored at the first positive id and puts them at the top (action 0). Load-more requests
 * entries anchored at the last positive id, appends them (action 1) and re-arms a 150 s poll that
 * onPause cancels and onResume restarts after 50 s. Messages sent locally are appended with id -1
 * until the next append fetch replaces them.
 */
package me.zalverel.module.check;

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
import android.widget.TextView;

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
import me.zalverel.module.guess.soccer.matchdetail.funball.FunBallEvent;
import me.zalverel.module.guess.soccer.matchdetail.funball.FunBallPropSendFragment;
import me.zalverel.module.guess.soccer.matchdetail.funball.FunBallSendFragment;
import me.zalverel.module.guess.soccer.matchdetail.funball.MsgSendEventListener;
import me.zalverel.module.guess.soccer.matchdetail.funball.adapter.FunBallMsgListAdapter;
import me.zalverel.module.user.LoginEventListener;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ViFunBallFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Request code handed to the login page through PageUtil, so the matching case in
     * onActivityResult can recognise the return.
     */
    public final int funBallRequest = 19;
    /**
     * Display order from top to bottom. Entries with id -1 are local placeholders, and the first
     * entry's dataTop flag records that a prepend request came back empty.
     */
    List<FunBallMsgsBean.MsgInfo> dataList = new ArrayList<>();

    private View view;
    private View viewDeal;
    private View viewNoLogin;
    private String competitionId;
    private ListView listChat;
    private RelativeLayout viewProp;
    private MaterialRefreshLayout viewRefresh;
    private FunBallMsgListAdapter adapter;

    private Handler handler = new Handler();

    /**
     * Serves only as a factory for locally built MsgInfo objects in msgSendEventListener.
     */
    FunBallMsgsBean funBallMsgsBean = new FunBallMsgsBean();
    private int pageSize = 15;
    /**
     * Stays true until the first list response arrives. It chooses between scrolling to the bottom
     * and restoring the selection, and until then it keeps onResume from scheduling a poll.
     */
    private boolean isFirstLoadComment = true;

    /**
     * Set in onPause rather than onDestroy. It stops refreshRun from firing and stops responses
     * from re-arming it while the fragment is paused.
     */
    private boolean isDestroy = false;
    /**
     * 150 * 1000 = 150000 ms between polls after each append response; ResumeTimeSpace gives 50000
     * ms for the first poll after resuming.
     */
    private final long RefreshTimeSpace = 150*1000L;
    private final long ResumeTimeSpace = 50*1000L;

    /**
     * Keeps only props whose count is above zero, filled by PropListAsync.
     */
    List<PropInfo> propInfoList = new ArrayList<>();


    public ViFunBallFragment() {
    }

    public static ViFunBallFragment newInstance() {
        return new ViFunBallFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any return with request 19 switches to the logged-in
        // panel and reloads the nickname from preferences.
        switch (requestCode) {
            case funBallRequest:
                ((TextView) view.findViewById(R.id.tvUserName)).setText((String) SharedPreferencesHelper.getInstance().getData("nickname", " "));
                viewDeal.setVisibility(View.VISIBLE);
                viewNoLogin.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Concatenating with "" turns the stored preference objects into Strings for the request.
        UserReq userReq = new UserReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""), "" + SharedPreferencesHelper.getInstance().getData("token", ""));
        new PropListAsync().execute(userReq);
        // Runs in onCreate so competitionId is set before onCreateView calls initData, which sends
        // it with the first request.
        initBundleData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so the list and adapter survive view recreation and
        // initView/initData run once. initUI still runs on every call to re-check the login.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_check_fun_ball, container, false);
            initView();
            initData();
        }
        initUI();
        return view;
    }

    private void initBundleData() {
        Bundle bundle = getArguments();
        // A missing key gives an empty competitionId.
        competitionId = bundle.getString("competitionId", "");
    }

    private void initView() {
        ((TextView) view.findViewById(R.id.tvUserName)).setText((String) SharedPreferencesHelper.getInstance().getData("nickname", " "));
        viewNoLogin = view.findViewById(R.id.viewNoLogin);
        viewDeal = view.findViewById(R.id.viewDeal);
        viewRefresh = ((MaterialRefreshLayout) view.findViewById(R.id.viewRefresh));
        listChat = (ListView) view.findViewById(R.id.listChat);
        // The async tasks and the send listener change dataList in place and then call
        // notifyDataSetChanged on this adapter.
        adapter = new FunBallMsgListAdapter(HciApplication.getContext(), dataList);
        listChat.setAdapter(adapter);
        viewRefresh.setMaterialRefreshListener(materialRefreshListener);
        view.findViewById(R.id.textLogin).setOnClickListener(this);
        view.findViewById(R.id.textMsg).setOnClickListener(this);
        view.findViewById(R.id.viewBiaoQing).setOnClickListener(this);
        viewProp = (RelativeLayout) view.findViewById(R.id.viewProp);
        viewProp.setOnClickListener(this);
    }

    /**
     * Returns true when both stored uid and token are non-empty. The AuthToken started here
     * finishes later and may still switch the panel to logged-out, so the return value reflects
     * stored credentials only.
     */
    private boolean initUI() {
        String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
        String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
        AuthToken auth = new AuthToken(new UserReq(uid, token));
        auth.execute();
        if (!uid.equals("") && !token.equals("")) {//已登录
            viewDeal.setVisibility(View.VISIBLE);
            viewNoLogin.setVisibility(View.GONE);
            return true;
        } else {//未登录
            viewDeal.setVisibility(View.GONE);
            viewNoLogin.setVisibility(View.VISIBLE);
            return false;
        }
    }

    public void initData() {
        // Loads only when the list is empty. The request uses anchor 0, pageSize 15 and action 1,
        // so it goes through the append branch and starts polling.
        if (dataList.size() > 0) {
            return;
        }
        CompetitionComment competitionComment = new CompetitionComment("" + SharedPreferencesHelper.getInstance().getData("uid", ""), "" + SharedPreferencesHelper.getInstance().getData("token", ""), competitionId, 0, pageSize, 1);
        new CompetitionListDataAsync(competitionComment).execute();
    }

    class AuthToken extends ApiBaseAsyncTask {
        UserReq userReq;

        public AuthToken(UserReq userReq) {
            super(getContext(), -1, false);
            this.userReq = userReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return User.getInstance().authToken(userReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null or empty result leaves the login state as it is. A false status clears uid,
            // token and push tags and shows the not-logged-in panel.
            if (result != null && result.size() != 0) {
                boolean voke = (boolean) result.get("status");
                if (!voke) {
                    SharedPreferencesHelper.getInstance().putData("uid", "");
                    SharedPreferencesHelper.getInstance().putData("token", "");
                    TagAliasOperatorHelper.getInstance().cleanTag(HciApplication.getContext());
                    viewDeal.setVisibility(View.GONE);
                    viewNoLogin.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    private int getListId(int type) {//0: first positive id in the list, 1: last positive id in the list
        // Ids of 0 or less are skipped, which excludes the -1 placeholders. For ids [-1, 12, 15,
        // -1], type 0 gives 12 and type 1 gives 15. An empty list, no positive id or any other
        // type gives 0.
        if (type == 0) {
            for (int i = 0; i < dataList.size(); i++) {
                int id = dataList.get(i).getId();
                if (id > 0) {
                    return id;
                }
            }
        } else if (type == 1) {
            for (int i = dataList.size() - 1; i >= 0; i--) {
                int id = dataList.get(i).getId();
                if (id > 0) {
                    return id;
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Types 1 and 2 open the same send dialog in text or emoticon mode. The prop button
        // records an analytics count before its dialog opens.
        switch (v.getId()) {
            case R.id.viewProp:
                JEventUtils.onCountEvent(getContext(), "details_tab_gift");
                showPropSendView();
                break;
            case R.id.textLogin:
                PageUtil.isFragmentLogin(this, funBallRequest);
                break;
            case R.id.textMsg:
                showMsgSendView(1);
                break;
            case R.id.viewBiaoQing:
                showMsgSendView(2);
                break;
        }
    }


    @Subscribe
    public void FunBallEvent(FunBallEvent event) {
        // Once props run out the prop button stops taking clicks. Nothing in this class makes it
        // clickable again.
        if (event.isPropEmpty()) {
            view.findViewById(R.id.viewProp).setClickable(false);
        }
    }

    MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // dataTop on the first entry is set when a prepend returns nothing, so later pulls end
            // the spinner without sending a request.
            if (dataList.size() > 0 && dataList.get(0).isDataTop()) {//no more data
                viewRefresh.finishRefresh();
            } else {
                CompetitionComment competitionComment = new CompetitionComment("" + SharedPreferencesHelper.getInstance().getData("uid", ""), "" + SharedPreferencesHelper.getInstance().getData("token", ""), competitionId, getListId(0), pageSize, 0);
                new CompetitionListDataAsync(competitionComment).execute();
            }
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            // Also reached from refreshRun, so each poll is an append request anchored after the
            // newest server entry.
            CompetitionComment competitionComment = new CompetitionComment("" + SharedPreferencesHelper.getInstance().getData("uid", ""), "" + SharedPreferencesHelper.getInstance().getData("token", ""), competitionId, getListId(1), pageSize, 1);
            new CompetitionListDataAsync(competitionComment).execute();
        }
    };

    public class CompetitionListDataAsync extends ApiBaseAsyncTask {
        CompetitionComment competitionComment;

        public CompetitionListDataAsync(CompetitionComment competitionComment) {
            super(getContext(), -1, false);
            this.competitionComment = competitionComment;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return Competition.getInstance().getCommentlist(competitionComment);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> m) {
            super.onPostExecute(m);
            // The map is turned into JSON and then parsed by Gson into the bean. The current
            // selection is read before the list changes so it can be moved afterwards.
            if (m != null && m.containsKey("status")) {
                JSONObject jsonObject = new JSONObject(m);
                FunBallMsgsBean bean = (FunBallMsgsBean) GsonImpl.get().toObject(jsonObject.toString(), FunBallMsgsBean.class);
                int selection = listChat.getSelectedItemPosition();

                if (competitionComment.getAction() == 0) {
                    if (bean.getData() != null) {
                        if (bean.getData().size() > 0) {
                            for (int i = 0; i < bean.getData().size(); i++) {
                                // Inserting each item at index 0 in forward order reverses the
                                // response: [a, b, c] becomes [c, b, a, ...old]. Shifting the
                                // selection by the count keeps the same row in place, so 4 with
                                // three new items becomes 7.
                                dataList.add(0, bean.getData().get(i));
                            }
                            selection = selection + bean.getData().size();
                            adapter.notifyDataSetChanged();
                        } else if (bean.getData().size() == 0) {
                            // An empty prepend marks the current top entry, which blocks further
                            // pull-down requests.
                            if(dataList.size()>0){
                                dataList.get(0).setDataTop(true);
                            }
                        }
                    }
                    viewRefresh.finishRefresh();
                } else if (competitionComment.getAction() == 1) {
                    if (bean.getData() != null) {
                        if (bean.getData().size() > 0) {

                            // Placeholders are removed before the server page is appended.
                            // Decrementing i after a removal keeps the next element from being
                            // skipped.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (dataList.get(i).getId() == -1) {
                                    dataList.remove(i);
                                    i--;
                                }
                            }

                            // Walking backwards reverses the response as the prepend branch does:
                            // [x, y, z] is appended as z, y, x.
                            for (int i = bean.getData().size() - 1; i >= 0; i--) {
                                dataList.add(bean.getData().get(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                        //更新
                        handler.removeCallbacks(refreshRun);
                        // Any response with data re-arms the poll, even an empty one. Removing
                        // first keeps at most one pending refreshRun.
                        if(!isDestroy){
                            handler.postDelayed(refreshRun,RefreshTimeSpace);
                        }
                    }
                    viewRefresh.finishRefreshLoadMore();
                }

                // The first response jumps to the last row. Later ones restore the selection saved
                // before the update.
                if (isFirstLoadComment) {
                    isFirstLoadComment = false;
                    if (dataList.size() > 0) {
                        listChat.setSelection(dataList.size() - 1);
                    }
                } else {
                    listChat.setSelection(selection);
                }
            } else if (competitionComment.getAction() == 0) {
                viewRefresh.finishRefresh();
            } else {
                viewRefresh.finishRefreshLoadMore();
                handler.removeCallbacks(refreshRun);
                if(!isDestroy){
                    handler.postDelayed(refreshRun,RefreshTimeSpace);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending poll, and the flag stops in-flight responses from scheduling a new
        // one.
        isDestroy = true;
        handler.removeCallbacks(refreshRun);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The poll is not restarted if the user is logged out. Before the first load it is also
        // left off, because that response will schedule it.
        handler.removeCallbacks(refreshRun);
        isDestroy = false;
        if(!initUI()){
            return;
        }
        if(isFirstLoadComment){
            return;
        }
        handler.postDelayed(refreshRun,ResumeTimeSpace);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter!=null){
            adapter.clearMap();
        }
        // Mirrors the guarded registration in onCreate so the bus drops its reference to this
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Calls the same load-more path as a manual pull. Its response re-arms this runnable, which
     * gives a repeating poll until onPause.
     */
    Runnable refreshRun = new Runnable() {
        @Override
        public void run() {
            if(isDestroy){
                return;
            }
            materialRefreshListener.onRefreshLoadMore(viewRefresh);
        }
    };


    private void showMsgSendView(int type){
        new FunBallSendFragment(competitionId, type,msgSendEventListener).show(getFragmentManager(), "");
    }

    private void showPropSendView(){
        new FunBallPropSendFragment(competitionId, msgSendEventListener).show(getFragmentManager(), "");
    }

    private MsgSendEventListener msgSendEventListener = new MsgSendEventListener() {
        @Override
        public FunBallMsgsBean.MsgInfo send(String msg,String param) {
            String nickname = "" + SharedPreferencesHelper.getInstance().getData("nickname", "   ");
            String headPic = "" + SharedPreferencesHelper.getInstance().getData("headPic", "");
            String time = HciApplication.getContext().getString(R.string.time_now);
            // Built with id -1 so getListId skips it and the next append response removes it. The
            // timestamp is in seconds (milliseconds / 1000). The returned object goes back to the
            // sending dialog.
            FunBallMsgsBean.MsgInfo msgInfo = funBallMsgsBean.newMsgInfo(-1, nickname, 1, msg, headPic, time, msg,param, System.currentTimeMillis() / 1000);
            dataList.add(msgInfo);
            adapter.notifyDataSetChanged();
            // Scrolls to the end so the new message is visible right away.
            listChat.setSelection(dataList.size());
            return msgInfo;
        }
    };

    private LoginEventListener loginEventListener = new LoginEventListener() {
        @Override
        public void loginSuccess() {
            viewDeal.setVisibility(View.VISIBLE);
            viewNoLogin.setVisibility(View.GONE);
        }
    };

    /**
     * Fetches the user's props with the credentials passed from onCreate and shows the prop button
     * only when some have a positive count.
     */
    class PropListAsync extends AsyncTask<UserReq, Void, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... params) {
            return Competition.getInstance().CommentPropList(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // A null result or a false status returns without changing the list or the button.
            if (null == result) {
                return;
            }
            List<HashMap<String, Object>> list;
            boolean voke = (boolean) result.get("status");
            if (!voke) {
                return;
            }
            try {
                if (result.containsKey("data")) {
                    list = (List<HashMap<String, Object>>) result.get("data");
                } else {
                    list = null;
                }
                if (null == list) {
                    return;
                }
                propInfoList.clear();
                PropInfo propInfo = null;
                for (HashMap<String, Object> item : list) {
                    propInfo = new PropInfo((Integer) item.get("id"), (String) item.get("name"), (String) item.get("images"), (Integer) item.get("count"));
                    // Props with a count of zero or less are dropped, so the button hides when
                    // every prop is used up.
                    if(propInfo.getCount()>0){propInfoList.add(propInfo);}
                }
                if (propInfoList.isEmpty()) {
                    viewProp.setVisibility(View.GONE);
                } else if (propInfoList.size() != 0) {
                    viewProp.setVisibility(View.VISIBLE);
                } else {
                    viewProp.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // A failed cast of the data list or of an item field ends up here, leaving
                // propInfoList partly filled and the button visibility unchanged.
                e.printStackTrace();
            }
        }
    }

}
