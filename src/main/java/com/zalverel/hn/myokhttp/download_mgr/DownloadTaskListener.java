/*
 * Callbacks a download task reports to; each carries the task id, so one listener can tell apart
 * the events of several tasks.
 */
package com.zalverel.hn.myokhttp.download_mgr;

import java.io.File;

/**
 * listener for download tasks
 */

public interface DownloadTaskListener {
    void onStart(String taskId,long currentSize,long totalSize);

    void onPause(String taskId, long keepDownloadSize, long currentTotalSize);

    void onFinish(String taskId, File downloadFile);

    void onFailure(String taskId, String error_msg);

    void onProgress(String taskId, long currentSize, long totalSize);



}
