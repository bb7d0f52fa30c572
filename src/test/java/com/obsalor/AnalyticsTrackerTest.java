package com.obsalor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * 应用上报的统计事件到达极光统计接口
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void reportedEventReachesAnalytics() {
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("user_item", "about_us");
        AnalyticsTracker.onEvent(RuntimeEnvironment.getApplication(), "user_item", attrs);
        JEventUtils.onCountEvent(RuntimeEnvironment.getApplication(), JAnalyticeEventId.HOME);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JAnalytics");
        assertEquals(2, logs.size());
        assertEquals("onEvent user_item {user_item=about_us}", logs.get(0).msg);
        assertEquals("onEvent home {}", logs.get(1).msg);
    }
}
