/*
 * Replacement for the webview-local-server library's WebViewLocalServer: serves the app's assets to
 * a WebView. A WebViewClient hands it each request from shouldInterceptRequest; a request for the
 * server's host is answered from the assets file at the request's path, any other request is left
 * to the WebView (null).
 */
package com.google.webviewlocalserver;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;

public class WebViewLocalServer {
    private final Context context;
    private final String host;

    /**
     * @param host 页面里指向本地资源的地址所用的主机名
     */
    public WebViewLocalServer(Context context, String host) {
        this.context = context;
        this.host = host;
    }

    /**
     * 主机名相符时从 assets 里按路径读文件返回，文件不存在或主机名不符时返回 null
     */
    public WebResourceResponse shouldInterceptRequest(Uri uri) {
        // Any path on this host is read from the assets root, and the scheme is not checked; the
        // library answers only paths registered through hostAssets or hostResources.
        if (uri == null || !host.equals(uri.getHost()) || uri.getPath() == null) {
            return null;
        }
        String path = uri.getPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            InputStream in = context.getAssets().open(path);
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType, "UTF-8", in);
        } catch (IOException e) {
            return null;
        }
    }
}
