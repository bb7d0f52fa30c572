/*
 * Runs a manual sign-in through TaskApi behind a modal loading dialog and reports the outcome by
 * toast or EventBus events. The background step returns null when credentials are missing, and
 * otherwise returns an array. A non-empty first entry holds the gold earned; otherwise the second
 * entry holds the message to show.
 */
package me.zalverel.asyncTask;

import android.content.Context;
import android.text.TextUtils;

import me.zalverel.api.TaskApi;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.event.TaskMainEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 签到任务
 *
 */
public class TaskSignAsync extends BaseAsync_VVT_Task<String[]> {

    /**
     * Copied into the success event's JSON under "isBack".
     */
    private boolean isBack;

    public TaskSignAsync(Context context, boolean isBack) {
        // The final false keeps the dialog open against outside touches and the first Back press.
        super(context, R.string.task_signing, true, false);
        this.isBack = isBack;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
        String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
        if (!uid.equals("") && !token.equals("")) {
            UserReq userReq = new UserReq(uid, token);
            return TaskApi.getInstance().taskSigninManual(userReq);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String[] result) {
        // super closes the dialog before any toast or event.
        super.onPostExecute(result);
        // A null result, from missing credentials or no API result, shows the user-exception toast
        // and posts fragment event code 0.
        if (result == null) {
            ToastUtil.show(HciApplication.getContext(), R.string.user_exception, 0, new boolean[]{true});
            EventBus.getDefault().post(new MessageFragmentEvent(0));
        } else if (!TextUtils.isEmpty(result[0])) {
            taskSignSuccess(result[0]);
        } else {
            ToastUtil.show(HciApplication.getContext(), result[1], 0, new boolean[]{true});
        }
    }

    private void taskSignSuccess(String taskSignGold) {

        // Two refresh events with code 1 go out first. Then a fragment event with code 33 carries
        // the gold value and isBack, and JSON errors are swallowed.
        EventBus.getDefault().post(new MessageUserEvent(1));
        EventBus.getDefault().post(new TaskMainEvent(1));
        try {
            JSONObject user = new JSONObject();
            user.put("taskSignGold", taskSignGold);
            user.put("isBack", isBack);
            EventBus.getDefault().post(new MessageFragmentEvent(33, user));
        } catch (Exception e) {

        }

    }

}
