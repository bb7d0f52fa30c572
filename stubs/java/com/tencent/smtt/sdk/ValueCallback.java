/*
 * Stand-in for the X5 browser engine's ValueCallback (Tencent TBS): receives the result of
 * WebView.evaluateJavascript.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
