/*
 * Dialog-wrapping AsyncTask base like the HashMap variant, but it takes no parameters and returns
 * whatever type T the subclass picks. onPreExecute can build and show a loading dialog once.
 * onPostExecute only dismisses it and leaves the result to subclasses such as TaskSignAsync, which
 * call super first.
 */
package me.zalverel.asyncTask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;

import me.zalverel.utils.DialogUtil;

/**
 * 
 * baseAsyncTask 配合 APP 的request api.
 * 
 */

public abstract class BaseAsync_VVT_Task<T> extends AsyncTask<Void, Void, T> {
    protected Context context;
    private Dialog loadDialog;
    private int loadStrId;
    private boolean isShowLoadDialog = true;

    private boolean canceledOnTouchOutside = true;

    /**
     * When isShowLoadDialog is false the dialog is skipped entirely and loadStrId goes unused.
     */
    public BaseAsync_VVT_Task(Context context, int loadStrId, boolean isShowLoadDialog) {
        this.context = context;
        this.loadStrId = loadStrId;
        this.isShowLoadDialog = isShowLoadDialog;
    }

    /**
     * Passing false for canceledOnTouchOutside makes the dialog ignore outside touches and the
     * first Back press.
     */
    public BaseAsync_VVT_Task(Context context, int loadStrId, boolean isShowLoadDialog,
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
            // Errors while building or showing the dialog fall into the empty catch, and the task
            // goes on without one.
            if (loadDialog == null) {
                loadDialog = DialogUtil.loadingDialog(context, loadStrId, Gravity.CENTER);
                if (!canceledOnTouchOutside) {
                    loadDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                    loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes only the first Back event; other keys and repeats return
                            // false for default handling.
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
    protected void onPostExecute(T result) {
        // Any dismiss exception is swallowed, so subclass code that runs after super still
        // executes.
        try {
            if (loadDialog != null) {
                loadDialog.dismiss();
                loadDialog = null;
            }
        } catch (Exception e) {

        }
    }

}
