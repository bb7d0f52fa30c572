/*
 * Stand-in for the X5 browser engine's DownloadListener (Tencent TBS); the stand-in WebView hands
 * it the system web view's download requests.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
