/*
 * Reads an OkHttp response body into a string and posts the outcome through MyOkHttp.mHandler to
 * the subclass's onSuccess(int, String). If the read fails, onFailure is posted with the response
 * code instead.
 */
package com.zalverel.hn.myokhttp.response;

import com.zalverel.hn.myokhttp.MyOkHttp;
import com.zalverel.hn.myokhttp.util.LogUtils;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 服务器返回字符串数据处理
 */
public abstract class RawResponseHandler implements IResponseHandler {

    @Override
    public final void onSuccess(final Response response) {
        final String finalResponseBodyStr;
        ResponseBody body = response.body();
        try {
            // The whole body is read at once, and the finally block closes it whether the read
            // succeeded or threw.
            finalResponseBodyStr = body.string();
        } catch (final IOException e) {
            e.printStackTrace();
            LogUtils.e("onResponse fail read response body");
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response.code(), "fail read response body");
                }
            });
            // Returning here keeps onSuccess from also being posted after a failed read.
            return;
        } finally {
            body.close();
        }

        MyOkHttp.mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(response.code(), finalResponseBodyStr);
            }
        });
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {

    }

    public abstract void onSuccess(int statusCode, String responseBody);
}
