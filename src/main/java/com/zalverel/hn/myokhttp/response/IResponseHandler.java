package com.zalverel.hn.myokhttp.response;

import okhttp3.Response;

/**
 * 自定义处理服务器返回数据回调
 * 支持failure，progress，success
 *
 */
public interface IResponseHandler {
    /**
     * response for success
     *
     * @param response okhttp3.response
     */
    void onSuccess(Response response);

    /**
     * response for failure
     *
     * @param statusCode response code
     * @param error_msg  response message
     */
    void onFailure(int statusCode, String error_msg);

    /**
     * 进度回调
     * @param currentSize
     * @param totalSize
     */
    void onProgress(long currentSize,long totalSize);
}
