/*
 * Wraps a given OkHttpClient. post starts a PostBuilder bound to this client, and cancel searches
 * the client's dispatcher for calls carrying a given tag. The static main-thread Handler is where
 * the callback classes post their results.
 */
package com.zalverel.hn.myokhttp;

import android.os.Handler;
import android.os.Looper;

import com.zalverel.hn.myokhttp.builder.PostBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 基于okhttp3的网络请求客户端
 */
public class MyOkHttp {

    /**
     * 主线程Handler，所有回调都经它切回主线程
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    private OkHttpClient mOkHttpClient;

    public MyOkHttp(OkHttpClient okHttpClient) {
        this.mOkHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * post请求
     */
    public PostBuilder post() {
        return new PostBuilder(this);
    }

    /**
     * 取消带有该tag的请求（排队中和进行中的）
     */
    public void cancel(Object tag) {
        // Queued and running calls are kept in separate lists, so both are scanned. The tag must
        // be non-null, because equals is called on it.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 取消所有请求
     */
    public void cancelAll() {
        mOkHttpClient.dispatcher().cancelAll();
    }
}
