/*
 * Checks the stored login with the server in the background and updates local state from the
 * answer. requestAuthToken reads uid and token from UserPrefs and calls User.authToken only when
 * both are non-empty. onPostExecute then posts MessageUserEvent(2) on success, or clears the saved
 * login fields and posts MessageUserEvent(4) on failure.
 */
package me.zalverel.task;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户信息验证
 */
public class AuthTokenTask extends LoadDialogTask {

    /**
     * A null context and a false flag make LoadDialogTask.onPreExecute return before building a
     * dialog, so this task shows no UI.
     */
    public AuthTokenTask() {
        super(null, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(Void... params) {
        return requestAuthToken(params);
    }

    protected HashMap<String, Object> requestAuthToken(Void[] params) {
        String uid = "" + UserPrefs.getInstance().get("uid", "");
        String token = "" + UserPrefs.getInstance().get("token", "");
        if (!uid.equals("") && !token.equals("")) {
            UserReq user = new UserReq(uid, token);
            return User.getInstance().authToken(user);
        }
        return null;
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> resultMap) {
        // A null map, as when uid or token was blank, leaves prefs untouched and posts no event.
        if (resultMap == null) return;
        boolean status = (boolean) resultMap.get("status");
        if (status) {
            EventBus.getDefault().post(new MessageUserEvent(2));
        } else {
            UserPrefs.getInstance().put("uid", "");
            UserPrefs.getInstance().put("token", "");
            UserPrefs.getInstance().put("unRead", 0);
            UserPrefs.getInstance().put("level", 0);
            UserPrefs.getInstance().put("phone", "");
            UserPrefs.getInstance().put("auditNicknameOn", "");
            UserPrefs.getInstance().put("auditHeadpicnameOn", "");
            EventBus.getDefault().post(new MessageUserEvent(4));
        }
    }
}
