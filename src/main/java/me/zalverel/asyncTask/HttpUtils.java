/*
 * Lazily created singleton that turns request objects into JSON with Gson, posts them through the
 * application's MyOkHttp client, and parses JSON replies into BaseResp subclasses for an
 * OkHttpCallback. The three send methods differ only in dialog handling: a caller-chosen dialog,
 * no dialog, or a fixed-text dialog. One loadDialog field is shared by every request sent through
 * the instance. showDialog therefore reuses a dialog that is still held, and the first request to
 * finish closes it.
 */
package me.zalverel.asyncTask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.zalverel.hn.myokhttp.MyOkHttp;
import com.zalverel.hn.myokhttp.response.JsonResponseHandler;

import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;

import org.json.JSONObject;

/**
 * 网络请求工具类
 *
 */
public class HttpUtils
{
    private static HttpUtils instance;
    private Gson gson = null;
    private static MyOkHttp myOkHttp;
    private Dialog loadDialog;
    private HttpUtils()
    {
        // gson is always null at this point, so one Gson is created and reused for every request.
        if (gson == null)
            gson = new Gson();
    }

    public static HttpUtils getInstance()
    {
        if (instance == null)
        {
            instance = new HttpUtils();
            // The client is fetched once, together with the first instance, and reused by every
            // later call.
            myOkHttp = HciApplication.getMyOkHttp();
        }
        return instance;
    }

    /**
     * loadInt is the dialog's text resource, isDialog turns the dialog on, and canTouch false
     * makes it modal. params becomes the JSON body, and clazz tells Gson which BaseResp subtype to
     * build from the reply.
     */
    public <T extends BaseResp, M extends BaseParams> void sendJsonByPost(Context context, int loadInt, boolean isDialog,
            boolean canTouch, Object tag, String url, M params, final Class<T> clazz, final OkHttpCallback callback)
    {
        // The dialog is shown before enqueueing, so it covers the whole request.
        showDialog(context, loadInt, isDialog, canTouch);
        String jsonReq = gson.toJson(params);
        myOkHttp.post().tag(tag).url(url).jsonParams(jsonReq).enqueue(new JsonResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, JSONObject response)
            {
                super.onSuccess(statusCode, response);
                // The callback gets the parsed response first, and the dialog is closed only after
                // it returns.
                callback.onSuccess(gson.fromJson(response.toString(), clazz));
                try 
                {
                    if (loadDialog != null)
                    {
                        // The field is copied and cleared before dismiss, so it stays null even if
                        // dismiss throws and the next showDialog builds a fresh dialog.
                        Dialog dialog = loadDialog;
                        loadDialog = null;
                        dialog.dismiss();
					}
                    LogUtil.e(HttpUtils.class.getSimpleName(),"response="+response.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int statusCode, String error_msg)
            {
            	// On failure the order is reversed: the dialog closes first, then the callback
            	// gets the status code and message.
            	try {
                    if (loadDialog != null)
                    {
                        Dialog dialog = loadDialog;
                        loadDialog = null;
                        dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
                callback.onFail(statusCode, error_msg);
            }
        });
        
        LogUtil.e(HttpUtils.class.getSimpleName(),"jsonReq="+jsonReq+"  ,url="+url);
    }

    /**
     * Same request flow with no dialog; the response is logged before the callback runs.
     */
    public <T extends BaseResp, M extends BaseParams> void sendJsonByPostNoDialog(Object tag, String url, M params,
            final Class<T> clazz, final OkHttpCallback callback)
    {
        String jsonReq = gson.toJson(params);
        myOkHttp.post().tag(tag).url(url).jsonParams(jsonReq).enqueue(new JsonResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, JSONObject response)
            {

                super.onSuccess(statusCode, response);
                LogUtil.e(HttpUtils.class.getSimpleName(),"response="+response.toString());
                callback.onSuccess(gson.fromJson(response.toString(), clazz));

            }

            @Override
            public void onFailure(int statusCode, String error_msg)
            {
                callback.onFail(statusCode, error_msg);
            }
        });
        LogUtil.e(HttpUtils.class.getSimpleName(),"jsonReq="+jsonReq+"  ,url="+url);
    }

    /**
     * Always shows a dialog with the R.string.load_pay text; only canTouch is up to the caller.
     */
    public <T extends BaseResp, M extends BaseParams> void sendJsonByPostDefaultDialog(Context context,
            boolean canTouch, Object tag, String url, M params, final Class<T> clazz, final OkHttpCallback callback)
    {
        showDialog(context, R.string.load_pay, true, canTouch);
        String jsonReq = gson.toJson(params);
        myOkHttp.post().tag(tag).url(url).jsonParams(jsonReq).enqueue(new JsonResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, JSONObject response)
            {

                super.onSuccess(statusCode, response);
                callback.onSuccess(gson.fromJson(response.toString(), clazz));
                try 
                {
                    if (loadDialog != null)
                    {
                        Dialog dialog = loadDialog;
                        loadDialog = null;
                        dialog.dismiss();
					}
                    LogUtil.e(HttpUtils.class.getSimpleName(),"response="+response.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int statusCode, String error_msg)
            {
                // The callback hears of the failure before the dialog closes, unlike
                // sendJsonByPost.
                callback.onFail(statusCode, error_msg);
            	try {
                    if (loadDialog != null)
                    {
                        Dialog dialog = loadDialog;
                        loadDialog = null;
                        dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
        LogUtil.e(HttpUtils.class.getSimpleName(),"jsonReq="+jsonReq+"  ,url="+url);
    }

    /**
     * Does nothing when isDialog is false. If an earlier request's dialog is still held, that
     * dialog is shown again, and the later call's context, loadInt and canTouch are ignored.
     */
    private void showDialog(Context context, int loadInt, boolean isDialog,  boolean canTouch){
		if(isDialog){
	   		 try 
	   		 {
	   			 if(loadDialog == null) {
	   				 loadDialog = DialogUtil.loadingDialog(context, loadInt, Gravity.CENTER);
	   				 if(!canTouch){
	   		        	// canTouch is false here, so touches outside no longer close the dialog.
	   		        	loadDialog.setCanceledOnTouchOutside(canTouch);
	   		        	loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
	   	
	   						@Override
	   						public boolean onKey(DialogInterface dialog, int keyCode,
	   								KeyEvent event) {
	   							// Only the first Back event is consumed; repeats and other keys
	   							// get default handling.
	   							if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
	   								return true;
	   							}
	   							return false;
	   						}
	   		        		
	   		        	});
	   		        }
	   			 }
	   			loadDialog.show();
	   		 }catch(Exception e){
	   			 e.printStackTrace();
	   		 }
    	 }		
	}

}
