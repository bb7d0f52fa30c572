/*
 * Reports counted analytics events through JAnalyticsInterface, building a fresh CountEvent for
 * every call.
 */
package com.obsalor;

import android.content.Context;

import java.util.Map;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

/**
 * 极光统计：计数事件上报，事件ID见 JAnalyticeEventId
 */
public class JEventUtils {

    /**
     * 上报一次计数事件
     */
    public static void onCountEvent(Context context, String eventId) {
        // Passing null selects the no-extras path of the other overload.
        onCountEvent(context, eventId, null);
    }

    /**
     * 上报带属性的计数事件，extra 为空时只上报事件ID
     */
    public static void onCountEvent(Context context, String eventId, Map<String, String> extra) {
        CountEvent event = new CountEvent(eventId);
        // Only a null map is skipped; an empty map is still attached.
        if (extra != null) {
            event.addExtMap(extra);
        }
        JAnalyticsInterface.onEvent(context, event);
    }
}
