/*
 * Stand-in for the JAnalytics statistics service's client. The service can't be had here: the
 * calls are accepted and nothing is sent. Each reported event is written to the log under the
 * tag "JAnalytics", which is where a test sees it.
 */
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onEvent(Context context, Event event) {
        Log.d("JAnalytics", "onEvent " + event.getEventId() + " " + event.getExtMap());
    }
}
