/*
 * Callback that BaseAsyncTask calls with its result map, chosen by the map's status flag.
 */
package me.zalverel.asyncTask;

import java.util.HashMap;

public interface AsyncTaskListener {
	void onSuccess(HashMap<String, Object> result);

	void onFailure(HashMap<String, Object> result);
}
