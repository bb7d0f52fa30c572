/*
 * Stand-in for the X5 browser engine's TbsListener (Tencent TBS): the kernel download and install
 * callbacks. The stand-in engine downloads nothing, so they are never called.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
