/*
 * Wraps android.util.Log. Debug and info output is written only while isDebug is true, while error
 * output is always written.
 */
package me.zalverel.utils;

import android.util.Log;

import me.zalverel.hci.BuildConfig;

/**
 * 日志工具，debug 包才输出
 */
public class LogUtil {

    private static final String TAG = "hci";
    /**
     * Starts from the build's DEBUG flag but is public and mutable, so callers can switch logging
     * on or off at runtime.
     */
    public static boolean isDebug = BuildConfig.DEBUG;

    public static void d(String tag, String msg) {
        if (isDebug) {
            // String.valueOf logs a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
