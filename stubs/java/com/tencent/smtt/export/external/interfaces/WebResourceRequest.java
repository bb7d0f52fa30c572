/*
 * Stand-in for the X5 browser engine's WebResourceRequest (Tencent TBS): the stand-in WebView
 * wraps the system web view's request in it.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
