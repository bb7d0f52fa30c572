/*
 * Stand-in for the X5 browser engine's IX5WebViewExtension (Tencent TBS): the X5 core's extra
 * calls. The stand-in WebView runs on the system core and gives none (getX5WebViewExtension is null).
 */
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
