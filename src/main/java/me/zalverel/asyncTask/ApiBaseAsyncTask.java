/*
 * Base for AsyncTasks that take no parameters and produce a HashMap, showing an optional loading
 * dialog around the background work. onPreExecute builds and shows the dialog on the UI thread,
 * and onPostExecute dismisses it. Subclasses supply doInBackground, and an override of
 * onPostExecute must call super for the dialog to close.
 */
package me.zalverel.asyncTask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;

import java.util.HashMap;

import me.zalverel.utils.DialogUtil;

/**
 * [scheme API] 异步任务
 */

public abstract class ApiBaseAsyncTask extends AsyncTask<Void, Void, HashMap<String, Object>>
{
    protected Context context;
    private Dialog loadDialog;
    private int loadStrId;
    private boolean isShowLoadDialog = true;

    /**
     * Defaults to true; when false, neither a touch outside the dialog nor a first Back press
     * closes it.
     */
    private boolean canceledOnTouchOutside = true;

    /**
     * loadStrId is the string resource that DialogUtil.loadingDialog shows in the dialog.
     */
    public ApiBaseAsyncTask(Context context, int loadStrId, boolean isShowLoadDialog)
    {
        this.context = context;
        this.loadStrId = loadStrId;
        this.isShowLoadDialog = isShowLoadDialog;
    }

    public ApiBaseAsyncTask(Context context, int loadStrId, boolean isShowLoadDialog,
                            boolean canceledOnTouchOutside)
    {
        this(context, loadStrId, isShowLoadDialog);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if (!isShowLoadDialog)
            return;
        try
        {
            // The dialog is built once per task. Any exception while building or showing it is
            // swallowed, and the background work still runs.
            if (loadDialog == null)
            {
                loadDialog = DialogUtil.loadingDialog(context, loadStrId, Gravity.CENTER);
                if (!canceledOnTouchOutside)
                {
                    loadDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                    loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                    {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                        {
                            // Returning true consumes the first Back event so the dialog stays
                            // open; other keys and repeated Back events return false and get
                            // default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                            {
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
            loadDialog.show();
        }
        catch (Exception e)
        {
        }
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result)
    {
        try
        {
            // Dismissal runs for every result, null included.
            if (loadDialog != null)
            {
                loadDialog.dismiss();
                loadDialog = null;
            }
        }
        catch (Exception e)
        {
        }
    }
}
