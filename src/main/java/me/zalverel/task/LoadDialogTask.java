/*
 * Base for background tasks that return a HashMap and may show a loading dialog meanwhile. The
 * constructor flags decide whether onPreExecute builds a DialogUtil dialog and whether it resists
 * outside touches and the back key. onPostExecute only dismisses that dialog, so subclasses that
 * override it must call super when a dialog is shown. AuthTokenTask and UserInfoTask pass false,
 * so they never create one.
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
 * 带有加载对话框的 请求异步任务基类
 */
public abstract class LoadDialogTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

    protected Context context;
    private boolean isShowLoadDialog = true;
    private int loadStrId;
    private boolean canceledOnTouchOutside = true;
    private Dialog loadDialog;

    public LoadDialogTask(Context context, int loadStrId, boolean isShowLoadDialog) {
        this.context = context;
        this.loadStrId = loadStrId;
        this.isShowLoadDialog = isShowLoadDialog;
    }

    /**
     * Passing false for canceledOnTouchOutside makes the dialog ignore outside touches and swallow
     * the non-repeated back key.
     */
    public LoadDialogTask(Context context, int loadStrId, boolean isShowLoadDialog, boolean canceledOnTouchOutside) {
        this(context, loadStrId, isShowLoadDialog);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isShowLoadDialog) return;
        try {
            // The dialog is built only when none exists yet. Any error while building or showing
            // it is swallowed, and the background work still runs.
            if (loadDialog == null) {
                loadDialog = DialogUtil.loadingDialog(context, loadStrId, Gravity.CENTER);
                if (!canceledOnTouchOutside) {
                    loadDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                    loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
            loadDialog.show();

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> resultMap) {
        // The field is cleared after dismissing. A null field, as when no dialog was shown, makes
        // this a no-op.
        try {
            if (loadDialog != null) {
                loadDialog.dismiss();
                loadDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
