/*
 * Typed variant of the loading-dialog base, where subclasses supply a doInBackground that returns
 * T. onPreExecute can show a DialogUtil loading dialog, built once and kept in dialog, and
 * onPostExecute dismisses and clears it. Subclasses that override onPostExecute must call super,
 * or the dialog stays open.
 */
package me.zalverel.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;

import me.zalverel.utils.DialogUtil;

/**
 * 带有加载对话框的 请求异步任务基类
 */
public abstract class GenericDialogTask<T> extends AsyncTask<Void, Void, T> {

    protected Context context;
    private boolean showLoadDialog = true;
    private int loadStrId;
    private boolean canceledOnTouchOutside = true;
    private Dialog dialog;

    public GenericDialogTask(Context context, int loadStrId, boolean showLoadDialog) {
        this.context = context;
        this.loadStrId = loadStrId;
        this.showLoadDialog = showLoadDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With showLoadDialog false no dialog is built, and onPostExecute then finds the field
        // null and does nothing.
        if (!showLoadDialog) return;
        try {
            if (dialog == null) {
                dialog = DialogUtil.loadingDialog(context, loadStrId, Gravity.CENTER);
                if (!canceledOnTouchOutside) {
                    dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only the non-repeated back key event is consumed, so back cannot
                            // close the dialog.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            }
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPostExecute(T result) {
        // Any dismiss error is swallowed; the field is cleared only when dismiss does not throw.
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }
}
