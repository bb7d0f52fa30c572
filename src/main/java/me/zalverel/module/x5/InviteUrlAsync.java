/*
 * Fetches the logged-in user's invitation data in the background through InvitationApi. It then
 * takes inviteUrl out of the reply's data map and passes it to the subclass only when the reply's
 * status is true and the link is non-empty.
 */
package me.zalverel.module.x5;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import me.zalverel.api.InvitationApi;
import me.zalverel.bean.req.UserReq;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.utils.UserPrefs;

/**
 * 取登录用户的邀请链接，取到后交给 onInviteUrl；网页要邀请师徒的弹窗时用
 */
abstract class InviteUrlAsync extends LoadDialogTask {

    InviteUrlAsync(Context context) {
        super(context, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(Void... params) {
        // uid and token default to empty strings, and the + "" turns whatever UserPrefs stores
        // into a String for UserReq.
        return InvitationApi.getInstance().getMainData(new UserReq(UserPrefs.getInstance().get("uid", "") + "",
                UserPrefs.getInstance().get("token", "") + ""));
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        super.onPostExecute(result);
        if (result == null || !(boolean) result.get("status")) {
            return;
        }
        String inviteUrl = (String) ((HashMap<String, Object>) result.get("data")).get("inviteUrl");
        if (!TextUtils.isEmpty(inviteUrl)) {
            onInviteUrl(inviteUrl);
        }
    }

    /** 邀请链接到了（不为空） */
    protected abstract void onInviteUrl(String inviteUrl);
}
