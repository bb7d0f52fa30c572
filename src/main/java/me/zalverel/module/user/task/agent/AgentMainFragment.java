/*
 * Shows an agent home screen. On view creation it disables the copy button and starts two
 * background requests: one for the user's invite data and one for payout broadcast messages. The
 * invite request fills inviteCode, inviteUrl and the barcode address, shows the code spaced out
 * and re-enables copying, or shows an alert on failure. The broadcast request appends messages to
 * a list that drives a vertically scrolling text view, which onPause stops and onResume restarts.
 * Clicks are debounced and then copy the code, open a share popup built from inviteUrl, or post a
 * numbered MessageFragmentEvent for a subscriber elsewhere to handle.
 */
package me.zalverel.module.user.task.agent;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.share.ShareModel;
import com.share.ShareUtil;
import com.share.ThirdUIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InvitationApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AgentBroadcastResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.ClipUtils;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.VerticalTextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AgentMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * view is the inflated root, kept for later lookups and used as the anchor for the share
     * popup.
     */
    private View view, textCopyCode;
    private TextView textInviteCode, textAgentInvite;
    private VerticalTextView textBroadcast;

    /**
     * These stay null until MainDataAsync succeeds, which is why copying starts disabled and
     * showShareWindow checks inviteUrl first.
     */
    private String inviteCode, inviteUrl, httpInviteCodeImgUrl;

    /**
     * Holds the time in milliseconds of the last accepted click; -1 means no click yet, so the
     * first click always passes the debounce.
     */
    private long itemClickTime = -1;

    /**
     * Built lazily on the first share and reused afterwards, so it keeps the inviteUrl it was
     * first built with.
     */
    AgentInvitePopupWindow invitePopupWindow;

    private ShareModel shareModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_agent_main, container, false);
        // Views must be looked up before initData, which disables textCopyCode and starts tasks
        // that later write into these views.
        initView();
        initData();
        return view;
    }

    private void initView() {

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.agent_main_head_title);//设置标题
        textInviteCode = (TextView) view.findViewById(R.id.textInviteCode);
        textCopyCode = view.findViewById(R.id.textCopyCode);
        textAgentInvite = (TextView) view.findViewById(R.id.textAgentInvite);

        // viewRoot has no case in onClick, so its clicks only go through the debounce and update
        // itemClickTime.
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewBack).setOnClickListener(this);
        textCopyCode.setOnClickListener(this);
        view.findViewById(R.id.textAgentMain).setOnClickListener(this);
        view.findViewById(R.id.textAgentRanking).setOnClickListener(this);
        view.findViewById(R.id.textAgentInvite).setOnClickListener(this);
        view.findViewById(R.id.textRule).setOnClickListener(this);

        textBroadcast = (VerticalTextView) view.findViewById(R.id.textBroadcast);
        textBroadcast.setText(14, 5, getContext().getResources().getColor(R.color.color_FF7800));//设置属性
        textBroadcast.setTextStillTime(3000);//设置停留时长间隔
        textBroadcast.setAnimTime(500);//设置进入和退出的时间间隔

    }

    public void initData() {
        // Copying stays off until MainDataAsync has set inviteCode and re-enabled the button.
        textCopyCode.setEnabled(false);
        // The two requests are independent; each writes only its own fields and views.
        new MainDataAsync().execute();
        new BroadcastTask(getContext()).execute(new UserReq());
    }

    /**
     * Fetches the invite data using the uid and token read from SharedPreferences, each turned
     * into a string by concatenation.
     */
    class MainDataAsync extends ApiBaseAsyncTask{

        public MainDataAsync(){
            super(AgentMainFragment.this.getContext(), -1, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return InvitationApi.getInstance().getMainData(new UserReq("" + SharedPreferencesHelper.getInstance().getData("uid", "")
                        , "" + SharedPreferencesHelper.getInstance().getData("token", "")));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            // Success requires a non-null map whose "status" entry unboxes to true; the cast means
            // status must be present as a Boolean.
            if(stringObjectHashMap!=null && (boolean)stringObjectHashMap.get("status")){
                HashMap<String, Object> data = (HashMap<String, Object>)stringObjectHashMap.get("data");
                inviteCode = (String) data.get("inviteCode");
                httpInviteCodeImgUrl = (String) data.get("barcode");
                inviteUrl = (String) data.get("inviteUrl");
                String code = "";
                // Inside the loop i is always below the length, so a no-break space follows every
                // character, the last one included: "AB7" becomes A, space, B, space, 7, space,
                // six characters in all.
                for (int i = 0; i < inviteCode.length(); i++) {
                    code += inviteCode.charAt(i);
                    if (i <inviteCode.length()){
                        code += "\u00A0";
                    }
                }
                textInviteCode.setText(code);
                textCopyCode.setEnabled(true);
                return;
            }
            // A null map means no response, and the network check then chooses between the network
            // prompt and the API prompt; a non-null map with a false status shows the server's own
            // "msg".
            String errorMsg = stringObjectHashMap==null ? (!NetworkUtil.isNetworkAvailable(HciApplication.getContext()) ? HciApplication.getContext().getResources().getString(R.string.networkErrorPrompt) : HciApplication.getContext().getResources().getString(R.string.apiErrorPrompt)) : (String)stringObjectHashMap.get("msg");
            // The task can finish after the fragment is detached, when getContext() returns null;
            // in that case no dialog is shown.
            if(getContext()!=null) {
                DialogUtil.newAlertDialog(getContext(), Gravity.CENTER,
                        -1, errorMsg).show();
            }
        }
    }

    //获取广播数据
    private List<String> broadcasts = new ArrayList<>();

    /**
     * Sends the given UserReq, built empty by initData, and turns the response map into an
     * AgentBroadcastResp by serialising it to JSON and parsing that with Gson.
     */
    class BroadcastTask extends BaseAsyncTask<UserReq> {
        public BroadcastTask(Context context) {
            super(context, R.string.load_pay, false);
        }

        @Override
        protected HashMap<String, Object> doInBackground(UserReq... reqs) {
            HashMap<String, Object> res = InvitationApi.getInstance().broadcast(reqs[0]);
            return res;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            // Unlike MainDataAsync, a failed broadcast request ends silently, with no dialog.
            if (stringObjectHashMap == null) {
                return;
            }
            JSONObject json = new JSONObject(stringObjectHashMap);
            LogUtil.e("zq", json.toString());

            Gson gson = new Gson();
            AgentBroadcastResp agentBroadcastResp = gson.fromJson(json.toString(), new AgentBroadcastResp().getClass());
            //代理拿钱播报广播
            List<AgentBroadcastResp.DataBean> data = agentBroadcastResp.getData();
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    // Messages are appended to the fragment-wide list rather than replacing it, so
                    // each completed run adds its messages after the earlier ones.
                    broadcasts.add(data.get(i).getMsg());
                }
                textBroadcast.setTextList(broadcasts);
                // Scrolling starts here once messages arrive. onPause stops it, and onResume
                // starts it again when messages are present.
                textBroadcast.startAutoScroll();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Example: if a click is accepted at 1000 ms, a click at 1500 is dropped (1000 + 500 >=
        // 1500) and one at 1501 passes; dropped clicks do not move itemClickTime.
        if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
            return;
        }
        itemClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.viewBack:
                // The number in each event is passed unchanged to whatever subscribes on the
                // default EventBus.
                EventBus.getDefault().post(new MessageFragmentEvent(0));
                break;
            case R.id.textCopyCode:
                ClipUtils.copyText(getContext(), inviteCode);
                break;
            case R.id.textAgentMain:
                EventBus.getDefault().post(new MessageFragmentEvent(70));
                break;
            case R.id.textAgentRanking:
                EventBus.getDefault().post(new MessageFragmentEvent(74));
                break;
            case R.id.textAgentInvite:
                showShareWindow();
                break;
            case R.id.textRule:
                EventBus.getDefault().post(new MessageFragmentEvent(72));
                break;
        }
    }

    private void showShareWindow() {
        // inviteUrl is empty until MainDataAsync succeeds, so a toast is shown in place of the
        // popup.
        if (TextUtils.isEmpty(inviteUrl)) {
            ToastUtil.show(HciApplication.getContext(), R.string.agent_loading, 0, new boolean[]{true});
            return;
        }
        // Because the popup is created only once, later changes to inviteUrl do not reach the
        // share model.
        if (invitePopupWindow == null) {
            shareModel = ShareModel.newShareModel(getString(R.string.invitation_title),
                    getString(R.string.invitation_subtitle), "",
                    inviteUrl);
            // Every share callback is empty, so share results, errors and cancels are ignored
            // here.
            invitePopupWindow = new AgentInvitePopupWindow(getActivity(), ShareUtil.shareTypeWebPage, new ThirdUIListener(shareModel) {
                @Override
                public void onComplete(Object o) {}

                @Override
                public void onError(int i, String s) {}

                @Override
                public void onCancel() {}

                @Override
                public void shareStarted() {}

                @Override
                public void sharePrepare(int shareType) {}
            });
        }
        // The popup is anchored to the root view at the bottom centre, with no offset.
        invitePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before BroadcastTask has delivered messages the list is empty and the task starts
        // scrolling itself; this branch only restarts scrolling after a pause.
        if (!broadcasts.isEmpty()) {
            textBroadcast.setTextList(broadcasts);
            textBroadcast.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        textBroadcast.stopAutoScroll();
    }

}
