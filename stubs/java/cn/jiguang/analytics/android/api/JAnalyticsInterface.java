/*
 * Stand-in for the JAnalytics statistics service's client. The service can't be had here: the
 * calls are accepted and nothing is sent.
 */
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
