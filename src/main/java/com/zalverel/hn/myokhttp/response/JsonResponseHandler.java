/*
 * Reads a successful response body as text on the calling thread and parses it into a JSONObject.
 * It then posts either onSuccess, with the status code and the object, or onFailure to the main
 * thread. Subclasses override the two-argument onSuccess and onFailure; the Response overload is
 * final, so the parsing step always runs.
 */
package com.zalverel.hn.myokhttp.response;

import com.zalverel.hn.myokhttp.MyOkHttp;
import com.zalverel.hn.myokhttp.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 服务器返回json数据处理，解析为JSONObject后在主线程回调
 */
public abstract class JsonResponseHandler implements IResponseHandler {

    @Override
    public final void onSuccess(final Response response) {
        final String responseBodyStr;
        ResponseBody body = response.body();
        try {
            // string reads the whole body into memory. The finally block closes the body on both
            // paths, including the early return below.
            responseBodyStr = body.string();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("onResponse fail read response body");
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response.code(), "fail read response body");
                }
            });
            return;
        } finally {
            body.close();
        }

        // Parsing happens before posting, so the main thread only receives a ready object. Text
        // that is not a JSON object, such as an array, fails here.
        try {
            final JSONObject jsonObject = new JSONObject(responseBodyStr);
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(response.code(), jsonObject);
                }
            });
        } catch (JSONException e) {
            LogUtils.e("onResponse fail parse jsonobject, body=" + responseBodyStr);
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The failure message includes the whole body text.
                    onFailure(response.code(), "fail parse jsonobject, body=" + responseBodyStr);
                }
            });
        }
    }

    /**
     * 子类重写以取得解析好的json
     */
    public void onSuccess(int statusCode, JSONObject response) {
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
    }
}
