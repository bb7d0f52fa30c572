/*
 * Holds one shared HTTP client and Gson for posting JSON requests and passing typed responses to a
 * ResultCallback. getInstance lazily builds the manager, whose OkHttp client never retries on
 * connection failure and waits at most 15 seconds to connect. Each request method serializes
 * params with Gson, posts them under a tag and parses a successful response into the given class.
 * The dialog variants also show one shared loading dialog and close it when the response arrives.
 * release cancels all calls and drops the singleton.
 */
package me.zalverel.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.zalverel.hn.myokhttp.MyOkHttp;
import com.zalverel.hn.myokhttp.response.JsonResponseHandler;

import java.util.concurrent.TimeUnit;

import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.hci.R;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

//http网络请求管理类
public class HttpManager {

    /**
     * Created on the first getInstance call and reset to null by release.
     */
    private static HttpManager instance;
    private MyOkHttp httpClient;
    private Gson gson = null;
    /**
     * One loading dialog shared by every dialog request. While it is set, showLoadDialog reuses it
     * instead of creating another.
     */
    private Dialog dialog;

    private HttpManager() {
        if (gson == null) {
            gson = new Gson();
        }
        if (httpClient == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(false).connectTimeout(15, TimeUnit.SECONDS).build();
            httpClient = new MyOkHttp(okHttpClient);
        }
    }

    /**
     * After release this returns null on the old instance; getInstance then builds a new manager
     * with its own client.
     */
    public MyOkHttp getClient() {
        return this.httpClient;
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    //取消请求
    public void cancelRequest(Object tag) {
        if (httpClient != null) {
            httpClient.cancel(tag);
        }
    }

    /**
     * Code still holding the old instance keeps a null client, while the next getInstance returns
     * a new manager and client.
     */
    public void release() {
        httpClient.cancelAll();
        httpClient = null;
        instance = null;
    }

    //json请求
    public <T extends BaseResp, M extends BaseParams> void request(Object tag, String url, M params, final Class<T> cls, final ResultCallback resultCallback) {
        // The params are serialized with Gson. The same tag object is what cancelRequest later
        // hands to httpClient.cancel.
        String jsonReq = gson.toJson(params);
        // The call is queued asynchronously, so this method returns before the response. The
        // request log below is written after queuing.
        httpClient.post().tag(tag).url(url).jsonParams(jsonReq).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);

                LogUtil.debug(HttpManager.class.getSimpleName(), "response=" + response.toString());
                // The JSONObject is turned back into text and parsed by Gson into cls, so the
                // fields of cls must match the response keys.
                resultCallback.onSuccess(gson.fromJson(response.toString(), cls));
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                resultCallback.onFail(statusCode, errorResponse);
            }
        });
        LogUtil.debug(HttpManager.class.getSimpleName(), "jsonReq=" + jsonReq + "  ,url=" + url);
    }

    //json请求带载入框
    public <T extends BaseResp, M extends BaseParams> void requestWithDialog(Context context, int loadStrId, boolean show, boolean cancelable, Object tag, String url, M params, final Class<T> cls, final ResultCallback resultCallback) {
        // Shows or reuses the shared dialog before the call is queued. With show false the request
        // runs without UI.
        showLoadDialog(context, loadStrId, show, cancelable);
        String jsonReq = gson.toJson(params);
        httpClient.post().tag(tag).url(url).jsonParams(jsonReq).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                // The caller's onSuccess runs before the dialog closes, while onFailure below
                // closes the dialog first.
                resultCallback.onSuccess(gson.fromJson(response.toString(), cls));
                try {
                    if (dialog != null) {
                        // The field is cleared before dismiss, so even if dismiss throws, the next
                        // showLoadDialog builds a new dialog instead of reusing this one.
                        Dialog d = dialog;
                        dialog = null;
                        d.dismiss();
                    }
                    LogUtil.debug(HttpManager.class.getSimpleName(), "response=" + response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                try {
                    if (dialog != null) {
                        Dialog d = dialog;
                        dialog = null;
                        d.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resultCallback.onFail(statusCode, errorResponse);
            }
        });
        LogUtil.debug(HttpManager.class.getSimpleName(), "jsonReq=" + jsonReq + "  ,url=" + url);
    }

    //带支付载入框的json请求
    public <T extends BaseResp, M extends BaseParams> void requestWithPayDialog(Context context, boolean cancelable, Object tag, String url, M params, final Class<T> cls, final ResultCallback resultCallback) {
        // Same flow as requestWithDialog, except the dialog always shows with the
        // R.string.load_pay text.
        showLoadDialog(context, R.string.load_pay, true, cancelable);
        String jsonReq = gson.toJson(params);
        httpClient.post().tag(tag).url(url).jsonParams(jsonReq).enqueue(new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                resultCallback.onSuccess(gson.fromJson(response.toString(), cls));
                try {
                    if (dialog != null) {
                        Dialog d = dialog;
                        dialog = null;
                        d.dismiss();
                    }
                    LogUtil.debug(HttpManager.class.getSimpleName(), "response=" + response.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // Here the callback runs before the dialog closes on both success and failure.
                resultCallback.onFail(statusCode, errorResponse);
                try {
                    if (dialog != null) {
                        Dialog d = dialog;
                        dialog = null;
                        d.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        LogUtil.debug(HttpManager.class.getSimpleName(), "jsonReq=" + jsonReq + "  ,url=" + url);
    }


    private void showLoadDialog(Context context, int loadStrId, boolean show, boolean cancelable) {
        if (show) {
            try {
                if (dialog == null) {
                    dialog = DialogUtil.loadingDialog(context, loadStrId, Gravity.CENTER);
                    // For non-cancelable requests, outside touches are ignored and the
                    // non-repeated back key is consumed.
                    if (!cancelable) {
                        dialog.setCanceledOnTouchOutside(cancelable);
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
                // A reused dialog is shown again. If an earlier request still holds it on screen,
                // both requests share it: the first response closes it and the later one finds the
                // field null.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
