/*
 * Bottom dialog that lets the user send one of their owned props as a match comment. After the
 * view is built, initData waits 200 ms and then runs PropListAsync, which keeps only props with a
 * positive count and only then creates the pager adapter; an empty or refused list closes the
 * dialog. Tapping a prop starts SendAsync. Only when the server accepts the prop is the host
 * listener asked for a local message, which then gets the returned id and a timestamp in seconds
 * before the dialog closes.
 */
package me.zalverel.module.guess.soccer.matchdetail.funball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.Competition;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.FunBallMsgsBean;
import me.zalverel.bean.PropInfo;
import me.zalverel.bean.SendCompetition;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.funball.adapter.MsgPropPageAdapter;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.CirclePageIndicator;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ValidFragment")
public class FunBallPropSendFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private ViewPager viewPagerProp;
    private CirclePageIndicator indicator;
    private MsgPropPageAdapter msgPropPageAdapter;

    /**
     * Match id sent with every prop comment; only the two-argument constructor sets it.
     */
    private String competitionId;

    private MsgSendEventListener msgSendEventListener;


    public FunBallPropSendFragment(String competitionId, MsgSendEventListener msgSendEventListener) {
        this.competitionId = competitionId;
        this.msgSendEventListener = msgSendEventListener;
    }

    /**
     * Used by the system when it recreates the fragment. The listener cannot be restored then, so
     * the dialog closes itself.
     */
    public FunBallPropSendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        取消标题，保持全屏效果
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.loginStyle);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

//        设置背景色透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pans the window instead of resizing it when a keyboard appears, unlike the text
        // composer.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        view = inflater.inflate(R.layout.fragment_fun_ball_bottom_prop, container, false);
        // initView runs even when the listener is missing, so the returned view still has its
        // click handlers; initData is skipped then, so no request is made.
        initView();
        if (msgSendEventListener == null) {
            dismiss();
            return view;
        }
        initData();
        return view;
    }


    /**
     * 初始化控件
     */
    public void initView() {
        viewPagerProp = (ViewPager) view.findViewById(R.id.viewPagerProp);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        // viewBottom gets this listener only so that taps on the panel are consumed there and do
        // not reach viewRoot, whose tap closes the dialog.
        view.findViewById(R.id.viewRoot).setOnClickListener(this);
        view.findViewById(R.id.viewBottom).setOnClickListener(this);
        view.findViewById(R.id.viewClose).setOnClickListener(this);

    }

    private void initAdapter() {


        // Built only after the prop list has arrived. Uid and token are re-read from preferences
        // on each tap, and the tapped position goes into the request along with the prop id.
        msgPropPageAdapter = new MsgPropPageAdapter(HciApplication.getContext(), new MsgPropPageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String propId, int position) {
                // An empty prop id closes the dialog without any request.
                if (TextUtils.isEmpty(propId)) {
                    dismiss();
                    return;
                }
                SendCompetition sendCompetition = SendCompetition.getInstance_PROP(SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                        SharedPreferencesHelper.getInstance().getData("token", "") + "",
                        competitionId, propId, position);
                SendAsync sendAsync = new SendAsync(getContext(), sendCompetition);
                sendAsync.execute();
            }
        });
        viewPagerProp.setAdapter(msgPropPageAdapter);
        // The indicator is bound after the adapter so that it can count the pages.
        indicator.setViewPager(viewPagerProp);
        indicator.notifyDataSetChanged();

    }


    /**
     * Owned props shown in the pager; PropListAsync clears and refills it, then hands this same
     * list to the adapter.
     */
    List<PropInfo> propInfoList = new ArrayList<>();

    public void initData() {
//        获取道具数量
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserReq userReq = new UserReq(SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                        SharedPreferencesHelper.getInstance().getData("token", "") + "");

                PropListAsync asyncTask = new PropListAsync(getContext(), userReq);
                asyncTask.execute();
            }
        }, 200);

    }

    class PropListAsync extends ApiBaseAsyncTask {
        UserReq userReq;

        public PropListAsync(Context context, UserReq userReq) {
            super(context, R.string.GetPropList, true);
            this.userReq = userReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return Competition.getInstance().CommentPropList(userReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            // A null result returns without closing, leaving the dialog open with no pages; a
            // false status closes it.
            if (stringObjectHashMap == null) {
                return;
            }
            if (!((Boolean) stringObjectHashMap.get("status"))) {
                dismiss();
                return;
            }

            try {
                List<HashMap<String, Object>> props = null;
                if (stringObjectHashMap.containsKey("data")) {
                    props = (List<HashMap<String, Object>>) stringObjectHashMap.get("data");
                }
                if (props == null) {
                    dismiss();
                    return;
                }
                propInfoList.clear();
                for (HashMap<String, Object> prop : props) {
                    // id and count must arrive as Integer; any other type throws inside the try,
                    // which only logs, so the dialog then stays open without pages.
                    PropInfo propInfo = new PropInfo((int) prop.get("id"), (String) prop.get("name"), (String) prop.get("images"), (int) prop.get("count"));
//                    页面上只显示有道具的道具
                    if (propInfo.getCount() > 0) {
                        propInfoList.add(propInfo);
                    }
                }


                if (propInfoList.isEmpty() && (propInfoList.size() == 0)) {
//                    没数据
                    EventBus.getDefault().post(new FunBallEvent(true));
                    dismiss();
                    return;
                }
                initAdapter();

                // Page dots are refreshed again because the data is set after initAdapter bound
                // the indicator.
                msgPropPageAdapter.setData(propInfoList);
                indicator.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onClick(View v) {
        // Only viewClose and viewRoot close the dialog; viewBottom falls through and does nothing.
        switch (v.getId()) {
            case R.id.viewClose:
            case R.id.viewRoot:
                dismiss();
                break;
        }
    }

    /**
     * Posts the chosen prop as a comment through the same addcomment call the text composer uses.
     */
    class SendAsync extends ApiBaseAsyncTask {


        SendCompetition sendCompetition;

        SendAsync(Context context, SendCompetition sendCompetition) {
            super(context, R.string.PropUploadStr, true);
            this.sendCompetition = sendCompetition;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return Competition.getInstance().addcomment(sendCompetition);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            if (stringObjectHashMap != null) {
                // Unlike the text composer, the listener is asked for a local message only after
                // the server accepts, so a refused prop never appears locally.
                if ((boolean) stringObjectHashMap.get("status")) {
                    try {
                        FunBallMsgsBean.MsgInfo msgInfo = msgSendEventListener.send(sendCompetition.getContent(), FunBallMsgsBean.SendType_PROP);
                        // data holds the new comment id; the timestamp is in whole seconds, e.g.
                        // 12,345 ms gives 12.
                        msgInfo.setId((int) stringObjectHashMap.get("data"));
                        msgInfo.setTimestamp(System.currentTimeMillis() / 1000);
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A refusal shows the server's msg text and keeps the dialog open for another
                    // choice.
                    ToastUtil.show(HciApplication.getContext(), (String) stringObjectHashMap.get("msg"), 0, new boolean[]{true});
                }
            }
        }
    }
}
