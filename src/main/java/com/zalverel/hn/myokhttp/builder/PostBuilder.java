/*
 * Collects a url, an optional tag and JSON text; enqueue then builds a POST request on the wrapped
 * client and hands its outcome to MyCallback. The setters return this for chaining and can be
 * called in any order before enqueue.
 */
package com.zalverel.hn.myokhttp.builder;

import com.zalverel.hn.myokhttp.MyOkHttp;
import com.zalverel.hn.myokhttp.callback.MyCallback;
import com.zalverel.hn.myokhttp.response.IResponseHandler;
import com.zalverel.hn.myokhttp.util.LogUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * post请求构造器，以json作为请求体
 */
public class PostBuilder {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private MyOkHttp myOkHttp;
    private Object tag;
    private String url;
    /**
     * Defaults to empty, so an enqueue without jsonParams sends an empty JSON-typed body.
     */
    private String jsonParams = "";

    public PostBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public PostBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * json格式的请求体
     */
    public PostBuilder jsonParams(String json) {
        this.jsonParams = json;
        return this;
    }

    /**
     * 异步执行，结果交给responseHandler
     */
    public void enqueue(final IResponseHandler responseHandler) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            // The tag is set only when one is given, and it is what MyOkHttp.cancel matches
            // against.
            if (tag != null) {
                builder.tag(tag);
            }
            builder.post(RequestBody.create(MEDIA_TYPE_JSON, jsonParams));
            // From here on, results reach responseHandler only through MyCallback.
            myOkHttp.getOkHttpClient().newCall(builder.build()).enqueue(new MyCallback(responseHandler));
        } catch (final Exception e) {
            LogUtils.e("Post enqueue error:" + e.getMessage());
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    responseHandler.onFailure(0, e.getMessage());
                }
            });
        }
    }
}
