/*
 * Stand-in for the X5 browser engine's log (Tencent TBS): writes to the Android log.
 */
package com.tencent.smtt.utils;

import android.util.Log;

public class TbsLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
