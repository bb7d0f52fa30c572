/*
 * Base for background requests that report through a TokenCheckCallback instead of overriding
 * result handling. The constructor flags decide whether onPreExecute shows a DialogUtil loading
 * dialog and whether that dialog resists outside touches and the back key. Subclasses supply
 * doInBackground, which must return a HashMap; onPostExecute casts it and passes it to
 * handleResult. handleResult routes by the map's status entry and then dismisses the dialog.
 */
package me.zalverel.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;

import java.util.HashMap;

import me.zalverel.utils.DialogUtil;

/**
 * 带回调的请求异步任务基类
 */
public abstract class CallbackTask<T> extends AsyncTask {

    private final String tag = CallbackTask.class.getSimpleName();
    protected Context context;
    private boolean showLoadDialog = true;
    private int loadStrId;
    private boolean canceledOnTouchOutside = true;
    private Dialog dialog;
    private TokenCheckCallback callback;

    public CallbackTask(Context context, int loadStrId, boolean showLoadDialog) {
        this.context = context;
        this.loadStrId = loadStrId;
        this.showLoadDialog = showLoadDialog;
    }

    /**
     * Set this before execute. With no callback the result is still read, but only the dialog is
     * closed.
     */
    public void setCallback(TokenCheckCallback callback) {
        this.callback = callback;
    }

    public CallbackTask(Context context, int loadStrId, boolean showLoadDialog, boolean canceledOnTouchOutside) {
        this(context, loadStrId, showLoadDialog);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!showLoadDialog) return;
        try {
            if (dialog == null) {
                dialog = DialogUtil.loadingDialog(context, loadStrId, Gravity.CENTER);
                // This runs only when outside cancel is off. The listener swallows the
                // non-repeated back key, so neither a touch nor back closes the dialog while the
                // request runs.
                if (!canceledOnTouchOutside) {
                    dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            }
            // Any error while building or showing the dialog is swallowed, so the request still
            // proceeds.
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((HashMap<String, Object>) o);
    }

    protected void handleResult(HashMap<String, Object> resultMap) {
        if (resultMap != null) {
            // The map must carry a Boolean under status; a missing key fails on unboxing before
            // any callback runs.
            boolean status = (boolean) resultMap.get("status");
            if (status) {
                if (callback != null) {
                    callback.onSuccess(resultMap);
                }
            } else {
                if (callback != null) {
                    callback.onFail(resultMap);
                }
            }
        } else {
            // A null map reaches onFail as null, so callbacks must accept a null argument.
            if (callback != null) {
                callback.onFail(null);
            }
        }
        // The dialog closes only after the callback returns. Clearing the field lets a later run
        // build a fresh dialog.
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

        } catch (Exception e) {
        }
    }
}
