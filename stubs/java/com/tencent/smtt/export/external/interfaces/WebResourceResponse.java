/*
 * Stand-in for the X5 browser engine's WebResourceResponse (Tencent TBS). It is a system response,
 * so the stand-in WebView hands a client's answer to the system web view as it is.
 */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
