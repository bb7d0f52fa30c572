/*
 * Reports a share of the given type to TaskApi in the background and passes the Boolean result to
 * onShareResult on the UI thread.
 */
package me.zalverel.task;

import android.os.AsyncTask;

import me.zalverel.api.TaskApi;
import me.zalverel.bean.TaskShareReq;
import me.zalverel.utils.UserPrefs;

/**
 * 分享成功任务
 */
public class TaskShareTask extends AsyncTask<Void, Void, Boolean> {

    private int shareType;

    public TaskShareTask(int shareType) {
        this.shareType = shareType;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return requestTaskShare(params);
    }

    @Override
    protected void onPostExecute(Boolean status) {
        onShareResult(status);
    }

    protected Boolean requestTaskShare(Void[] params) {
        String uid = "" + UserPrefs.getInstance().get("uid", "");
        String token = "" + UserPrefs.getInstance().get("token", "");
        // Without a stored uid and token, no request is sent and the result is false.
        if (!uid.equals("") && !token.equals("")) {
            TaskShareReq taskShareReq = new TaskShareReq(uid, token, shareType);
            return TaskApi.getInstance().taskShare(taskShareReq);
        }
        return false;
    }

    /**
     * Hook for subclasses that act on the share result.
     */
    protected void onShareResult(Boolean status) {
        status.booleanValue();
    }
}
