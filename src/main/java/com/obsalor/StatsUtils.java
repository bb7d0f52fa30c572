/*
 * Forwards live-room events and their parameters to JEventUtils; a null map reports the event id
 * alone.
 */
package com.obsalor;

import android.content.Context;

import java.util.Map;

/**
 * 直播间统计事件上报，交给 JEventUtils 作为计数事件上报
 */
public class StatsUtils {

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        JEventUtils.onCountEvent(context, eventId, params);
    }
}
