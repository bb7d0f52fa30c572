/*
 * Builds and drives the header view at the top of the task screen. The constructor inflates the
 * layout and wires the clicks. After that, updateData switches between the login prompt and the
 * content area and starts a background fetch of the sign-in bar. When the fetch returns, its
 * result fills TaskLoginView, resizes viewValue, computes the gold figures and sets the sign
 * button's state. Clicks are debounced through itemClickTime. The sign button runs TaskSignAsync,
 * and the login area calls openLogin, which a subclass provides.
 */
package me.zalverel.module.user.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.TaskApi;
import me.zalverel.asyncTask.BaseAsync_VVT_Task;
import me.zalverel.asyncTask.TaskSignAsync;
import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;
import me.zalverel.utils.GsonImpl;
import me.zalverel.views.TaskLoginView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Each instance acts as the click listener for both the sign button and the login area.
 */
public abstract class TaskMainHead implements View.OnClickListener {

    private Context mContext;
    private View view;
    private TaskLoginView taskLoginView;

    private View viewContent;
    private TextView textSign;
    private TextView textGetGold;
    private TextView textGetTotalGold;
    private View imgTaskTopBg;
    private View viewValue;
    private View viewLogin;

    /**
     * Cleared and refilled on every successful fetch, so it holds only the latest list.
     * openSignView serialises this list.
     */
    private List<LoginTaskStatus> listLogin = new ArrayList<>();

    /**
     * initView runs here, so getView returns the inflated header as soon as construction finishes.
     */
    public TaskMainHead(Context context) {
        mContext = context;
        initView();
    }

    public void initView() {
        // No parent is passed, so the returned root is attached wherever the caller places the
        // result of getView.
        view = LayoutInflater.from(mContext).inflate(R.layout.fragment_task_main_header, null);

        taskLoginView = (TaskLoginView) view.findViewById(R.id.taskLoginView);
        viewContent = view.findViewById(R.id.viewContent);
        textSign = (TextView) view.findViewById(R.id.textSign);
        textGetGold = (TextView) view.findViewById(R.id.textGetGold);
        textGetTotalGold = (TextView) view.findViewById(R.id.textGetTotalGold);
        viewValue = view.findViewById(R.id.viewValue);
        viewLogin = view.findViewById(R.id.viewLogin);
        imgTaskTopBg = view.findViewById(R.id.imgTaskTopBg);

        viewValue.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the height below is set
                // only once.
                viewValue.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewValue.getLayoutParams();

                // The height is worked out from measured views. For example, a background 300 px
                // tall and a viewScoreHor 80 px tall give viewValue a height of 220 px.
                params.height = imgTaskTopBg.getHeight() - view.findViewById(R.id.viewScoreHor).getHeight();

                viewValue.setLayoutParams(params);
            }
        });

        viewLogin.setOnClickListener(this);
        textSign.setOnClickListener(this);

    }

    /**
     * userReq must be non-null. The fetch starts whether or not a uid and token are present, and
     * only the login-dependent views differ between the two cases.
     */
    public void updateData(UserReq userReq) {
        if (TextUtils.isEmpty(userReq.getUid()) || TextUtils.isEmpty(userReq.getToken())) {
            //没登陆的情况
            viewLogin.setVisibility(View.VISIBLE);
            viewContent.setVisibility(View.GONE);
        } else {
            //已登陆的情况
            viewLogin.setVisibility(View.GONE);
            viewContent.setVisibility(View.GONE);
        }

        // A new task is created on each call because an AsyncTask can run only once. Its result
        // lands later, in onPostExecute.
        new TaskSignBarListAsync(userReq).execute();
    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the last accepted click are ignored. For example, after a click
        // accepted at 1000 ms, a click at 1500 ms is dropped and one at 1501 ms goes through. The
        // initial -1 lets the first click through.
        if (itemClickTime > 0 && itemClickTime + 500 >= System.currentTimeMillis()) {
            return;
        }
        itemClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.textSign:
                new TaskSignAsync(mContext, false).execute();
                break;
            case R.id.viewLogin:
                openLogin();
                break;
        }
    }

    private void openSignView() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The list is serialised to a JSON string with Gson and stored as one string value
            // under "taskSignList".
            jsonObject.put("taskSignList", GsonImpl.get().toJson(listLogin));

            // The message is posted on the default EventBus with code 32, so whichever subscriber
            // handles that code receives the list.
            EventBus.getDefault().post(new MessageFragmentEvent(32, jsonObject));
        } catch (Exception e) {
        }
    }

    public abstract void openLogin();

    private class TaskSignBarListAsync extends BaseAsync_VVT_Task<Object[]> {
        private UserReq userReq;

        public TaskSignBarListAsync(UserReq userReq) {
            super(null, -1, false);
            this.userReq = userReq;
        }

        @Override
        protected Object[] doInBackground(Void... voids) {
            // The API result is expected to hold the sign flag at index 0 and the status list at
            // index 1, because that is how onPostExecute reads it.
            return TaskApi.getInstance().getTaskSigninBarManual(userReq);
        }

        @Override
        protected void onPostExecute(Object[] objects) {
            // A missing or short result hides the content and returns early, which leaves the sign
            // button and listLogin unchanged.
            if (objects == null || objects.length < 2 || objects[1] == null) {
                if (viewContent.getVisibility() != View.GONE)
                    viewContent.setVisibility(View.GONE);
                return;
            }
            boolean isSign = (boolean) objects[0];
            List<LoginTaskStatus> loginTaskStatusList = (List<LoginTaskStatus>) objects[1];

            listLogin.clear();
            listLogin.addAll(loginTaskStatusList);
            // loadData's return value is used below as an index into listLogin. A negative value
            // makes both gold labels show 0.
            int SignState = taskLoginView.loadData(listLogin);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewValue.getLayoutParams();
            // Here the height is based on TaskLoginView's height, so it replaces the one-time
            // value set at first layout.
            params.height = imgTaskTopBg.getHeight() - taskLoginView.getViewHeight();
            viewValue.setLayoutParams(params);
            // The gold figures and the content area are shown only when the request carried both a
            // uid and a token.
            if (!TextUtils.isEmpty(userReq.getUid()) && !TextUtils.isEmpty(userReq.getToken())) {
                //已登陆的情况
                if (SignState >= 0) {

                    int getTaskBeanDaySum = 0;

                    // The task beans are summed from index 0 up to and including SignState. For
                    // example, beans 5, 10 and 15 with SignState 1 give a total of 15, and the
                    // gold label shows 10 if the user is signed in.
                    for (int i = 0; i <= SignState; i++) {
                        LoginTaskStatus loginTaskStatus = listLogin.get(i);
                        getTaskBeanDaySum += loginTaskStatus.getTaskBean();
                    }
                    if (isSign) {
                        textGetGold.setText("" + listLogin.get(SignState).getTaskBean());
                    } else {
                        textGetGold.setText("0");
                    }

                    textGetTotalGold.setText("" + getTaskBeanDaySum);
                } else {
                    textGetGold.setText("0");
                    textGetTotalGold.setText("0");
                }

                imgTaskTopBg.setVisibility(View.VISIBLE);
                viewContent.setVisibility(View.VISIBLE);
                viewLogin.setVisibility(View.GONE);
            }
            // The sign button is updated whether or not the user is logged in, and is disabled
            // once signing is done.
            if (isSign) {
                textSign.setText(R.string.task_signed);
                textSign.setEnabled(false);
            } else {
                textSign.setText(R.string.task_sign);
                textSign.setEnabled(true);
            }

        }
    }

    /**
     * Holds the time of the last accepted click and is shared by both click targets. It starts at
     * -1 so that no earlier click is recorded.
     */
    private long itemClickTime = -1;
}
