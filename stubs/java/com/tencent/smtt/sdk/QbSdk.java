/*
 * Stand-in for the X5 browser engine's QbSdk (Tencent TBS). The engine can't be had here: the
 * web views of this folder delegate to android.webkit.WebView, so the "core" is the system one.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    private static TbsListener tbsListener;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean initialized);
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    /** Nothing is downloaded: the system web view is ready at once, and the X5 view is not. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        // Both callbacks run before this returns; X5 reports them later, after its background
        // init.
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
