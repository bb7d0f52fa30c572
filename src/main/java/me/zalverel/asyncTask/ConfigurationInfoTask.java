/*
 * Fetches configuration via Navigation.parm in the background without a dialog; BaseAsyncTask
 * routes the map to the listener by its status.
 */
package me.zalverel.asyncTask;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.Navigation;
import me.zalverel.bean.req.ConfigurationInfoParams;

/**
 * 
 * 配置信息 异步任务
 * 
 */
public class ConfigurationInfoTask extends BaseAsyncTask<ConfigurationInfoParams> {


	public ConfigurationInfoTask(Context context) {
		super(context, -1, false);
	}

	@Override
	protected HashMap<String, Object> doInBackground(
			ConfigurationInfoParams... params) {

		// Only params[0] is used, so execute needs at least one argument.
		return Navigation.getInstance().parm(params[0]);
	}

	

}
