/*
 * Gives pages several interchangeable names for reporting a counted analytics event. Every method
 * forwards straight to JEventUtils.onCountEvent: the two-argument forms report the event id alone,
 * and the map forms attach the attributes as extras. No state is kept, and the variants differ
 * only in name.
 */
package com.obsalor;

import android.content.Context;

import java.util.Map;

/**
 * 统计事件上报（详情页、直播间、用户中心等页面使用），都交给 JEventUtils 作为计数事件上报
 */
public class AnalyticsTracker {

    public static void onEvent(Context context, String eventId) {
        JEventUtils.onCountEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attrs) {
        JEventUtils.onCountEvent(context, eventId, attrs);
    }

    public static void onEventWithMap(Context context, String eventId, Map<String, String> attrs) {
        JEventUtils.onCountEvent(context, eventId, attrs);
    }

    public static void trackEvent(Context context, String eventId) {
        JEventUtils.onCountEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId, Map<String, String> attrs) {
        JEventUtils.onCountEvent(context, eventId, attrs);
    }

    public static void trackEventWithParams(Context context, String eventId, Map<String, String> attrs) {
        JEventUtils.onCountEvent(context, eventId, attrs);
    }

    public static void trackSimpleEvent(Context context, String eventId) {
        JEventUtils.onCountEvent(context, eventId);
    }
}
