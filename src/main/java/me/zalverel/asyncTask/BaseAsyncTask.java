/*
 * Generic AsyncTask base: subclasses choose the parameter type T, and the HashMap result is routed
 * to an AsyncTaskListener by its "status" entry. Loading-dialog handling matches the parameterless
 * base. Set a listener or a TokenCheckCallback before execute. onPostExecute then calls onSuccess
 * or onFailure, and only after that dismisses the dialog.
 */
package me.zalverel.asyncTask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;

import java.util.HashMap;

import me.zalverel.task.TokenCheckCallback;
import me.zalverel.utils.DialogUtil;

/**
 * [scheme API] 异步任务
 *
 * @param <T>
 *             请求的参数。
 */

public abstract class BaseAsyncTask<T> extends AsyncTask<T, Void, HashMap<String, Object>> {
	protected Context context;
	private final String tag = BaseAsyncTask.class.getSimpleName();
	private Dialog loadDialog;
	private int loadStrId;
	private boolean isShowLoadDialog = true;
	/**
	 * May stay null; results are then still processed, but no one is notified.
	 */
	private AsyncTaskListener listener;

	private boolean canceledOnTouchOutside = true;

	public BaseAsyncTask(Context context, int loadStrId, boolean isShowLoadDialog) {
		this.context = context;
		this.loadStrId = loadStrId;
		this.isShowLoadDialog = isShowLoadDialog;
	}
	
	public void setListener(AsyncTaskListener listener){
		this.listener = listener;
	}

	/**
	 * 以TokenCheckCallback接收结果（直播间、方案详情的调用方式）
	 */
	public void setCallback(final TokenCheckCallback callback) {
		// Wraps the TokenCheckCallback as a listener and replaces any listener set earlier;
		// failures go to the callback's onFail.
		setListener(new AsyncTaskListener() {
			@Override
			public void onSuccess(HashMap<String, Object> result) {
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(HashMap<String, Object> result) {
				callback.onFail(result);
			}
		});
	}

	public BaseAsyncTask(Context context, int loadStrId, boolean isShowLoadDialog,
			boolean canceledOnTouchOutside) {
		this(context, loadStrId, isShowLoadDialog);
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!isShowLoadDialog)
			return;
		try {
			if (loadDialog == null) {
				loadDialog = DialogUtil.loadingDialog(context, loadStrId, Gravity.CENTER);
				// Passing false makes the dialog ignore outside touches and the first Back press.
				if (!canceledOnTouchOutside) {
					loadDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
					loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								return true;
							}
							return false;
						}
					});
				}
			}
			loadDialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		// A null result from doInBackground is reported as onFailure(null). A non-null map must
		// hold a Boolean under "status", or the unboxing throws.
		if(result != null){
			boolean status = (Boolean) result.get("status");
			if(status){if(listener != null) listener.onSuccess(result);}else{
				if(listener != null) listener.onFailure(result);
			}
		}else{if(listener != null) listener.onFailure(null);}		
		// The dialog closes only after the listener returns, so listener code runs while the
		// dialog is still visible.
		try {
			if (loadDialog != null) {
				loadDialog.dismiss();
				loadDialog = null;
			}
		} catch (Exception e) {

		}
	}

}
