/*
 * Reports one of seven numbered share kinds to the task API in the background, using the stored
 * uid and token. Without both values it yields false and never calls the API.
 */
package me.zalverel.asyncTask;

import android.os.AsyncTask;

import me.zalverel.api.TaskApi;
import me.zalverel.bean.TaskShareReq;
import me.zalverel.utils.SharedPreferencesHelper;

/**
 * 任务分享
 * 
 */
public class TaskShareAsync extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * Values for shareType, passed as given in TaskShareReq.
	 */
	public static final int SHARE_SCHME = 1;
	public static final int SHARE_BET = 2;
	public static final int SHARE_NEWS = 3;
	public static final int SHARE_MATCH= 4;
	public static final int SHARE_INVITE= 5;
	public static final int SHARE_VOD = 6;
	public static final int SHARE_LIVE = 7;
	
	private int shareType;
	
	public TaskShareAsync(int shareType) {
		this.shareType = shareType;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
		String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
		if(!uid.equals("") && !token.equals("")){
			TaskShareReq taskShareReq = new TaskShareReq(uid, token, shareType);
			// The task result is whatever Boolean taskShare returns.
			return TaskApi.getInstance().taskShare(taskShareReq);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		result.booleanValue();
	}

}
