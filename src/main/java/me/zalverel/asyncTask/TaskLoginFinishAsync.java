/*
 * Posts a fragment event with code 61 carrying the task's String result when that result is
 * non-empty.
 */
package me.zalverel.asyncTask;

import android.os.AsyncTask;
import android.text.TextUtils;

import me.zalverel.bean.MessageFragmentEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录任务
 * 
 */
public class TaskLoginFinishAsync extends AsyncTask<Void, Void, String> {
	

	@Override
	protected String doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null or empty result posts nothing.
		if(!TextUtils.isEmpty(result)){
			EventBus.getDefault().post(new MessageFragmentEvent(61, result));
		}
	}

}
