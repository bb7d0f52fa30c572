/*
 * Writes error-level log lines under the fixed tag MyOkHttp.
 */
package com.zalverel.hn.myokhttp.util;

import android.util.Log;

/**
 * 网络请求日志
 */
public class LogUtils {

    private static final String TAG = "MyOkHttp";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
