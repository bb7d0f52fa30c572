/*
 * Checks the login token in the background without a loading dialog: the first parameter, a
 * UserReq, goes to User.authToken and the result is handed on through CallbackTask.
 */
package me.zalverel.module.user.login;

import android.content.Context;

import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.task.CallbackTask;

/**
 * 登录状态验证，不显示载入框，结果交给回调
 */
public class AuthTokenTask extends CallbackTask {

    public AuthTokenTask(Context context) {
        super(context, -1, false);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] must be a UserReq; any other type fails with ClassCastException on the
        // background thread.
        return User.getInstance().authToken((UserReq) params[0]);
    }
}
