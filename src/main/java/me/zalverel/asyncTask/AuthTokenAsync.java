/*
 * Checks the stored uid and token with the server in the background. On the UI thread it then
 * either announces success or clears the saved login. No dialog is shown, and nothing happens when
 * either value is missing.
 */
package me.zalverel.asyncTask;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证Token
 * 
 */
public class AuthTokenAsync extends ApiBaseAsyncTask {

	
	public AuthTokenAsync() {
		super(null, -1, false);
	}

	@Override
	protected HashMap<String, Object> doInBackground(Void... params) {
		// Concatenating with "" turns the stored object into a String; the "" default keeps an
		// absent key empty.
		String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
		String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
		if(!uid.equals("") && !token.equals("")){
			UserReq userReq = new UserReq(uid, token);
			return User.getInstance().authToken(userReq);
		}
		return null;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		// A null result, as when credentials were missing, changes nothing.
		if(result == null) return;
		// The map must hold a Boolean "status". True posts user event code 2; false clears uid,
		// token, counters and audit flags and then posts code 4.
		boolean status = (Boolean) result.get("status");
		if(status){
			EventBus.getDefault().post(new MessageUserEvent(2));
		}else{
			SharedPreferencesHelper.getInstance().putData("uid", "");
			SharedPreferencesHelper.getInstance().putData("token", "");
			SharedPreferencesHelper.getInstance().putData("unRead", 0);
			SharedPreferencesHelper.getInstance().putData("level", 0);
			SharedPreferencesHelper.getInstance().putData("phone", "");
			SharedPreferencesHelper.getInstance().putData("auditNicknameOn", "");
			SharedPreferencesHelper.getInstance().putData("auditHeadpicnameOn", "");
			EventBus.getDefault().post(new MessageUserEvent(4));
		}
	}

}
