/*
 * Bridges OkHttp's callback to an IResponseHandler. Network failures and non-2xx statuses are
 * posted to the main thread as onFailure, with status 0 for network failures. A 2xx response is
 * passed on unread, on the OkHttp thread, which leaves parsing and the switch to the main thread
 * to the handler.
 */
package com.zalverel.hn.myokhttp.callback;

import com.zalverel.hn.myokhttp.MyOkHttp;
import com.zalverel.hn.myokhttp.response.IResponseHandler;
import com.zalverel.hn.myokhttp.util.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp回调：失败和非2xx状态切回主线程交给onFailure，成功交给responseHandler自己解析
 */
public class MyCallback implements Callback {

    private IResponseHandler mResponseHandler;

    public MyCallback(IResponseHandler responseHandler) {
        mResponseHandler = responseHandler;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        LogUtils.e("onFailure:" + e.toString());
        MyOkHttp.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mResponseHandler.onFailure(0, e.toString());
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) {
        if (response.isSuccessful()) {
            // Runs on OkHttp's worker thread, and the body is left open for the handler to read.
            mResponseHandler.onSuccess(response);
        } else {
            LogUtils.e("onResponse fail status=" + response.code());
            // The body is closed before posting, since only the status code is used afterwards.
            response.close();
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mResponseHandler.onFailure(response.code(), "fail status=" + response.code());
                }
            });
        }
    }
}
