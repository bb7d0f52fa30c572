/*
 * Stand-in for the X5 browser engine's IX5WebChromeClient (Tencent TBS): only its full-screen
 * view callback, which the stand-in WebView forwards to the system one.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
