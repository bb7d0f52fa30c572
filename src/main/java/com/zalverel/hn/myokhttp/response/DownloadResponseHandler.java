package com.zalverel.hn.myokhttp.response;

import java.io.File;

/**
 * 下载Response处理
 */
public abstract class DownloadResponseHandler {

    /**
     * callback when download task starts
     *
     * @param currentSize already download size
     */
    public void onStart(long currentSize) {

    }


    /**
     * callback when download success
     *
     * @param file file
     */
    public abstract void onFinish(File file);


    /**
     * 下载被取消时回调
     */
    public void onCancel() {

    }


    /**
     * 下载网络请求失败
     *
     * @param error_msg error_msg
     */
    public abstract void onFailure(String error_msg);

    /**
     * callback when doing a download task
     *
     * @param currentBytes
     * @param totalBytes
     */
    public abstract void onProgress(long currentBytes, long totalBytes);
}
