/*
 * Checks what the application's onCreate leaves behind in a fresh Robolectric sandbox: the static
 * app context, the base URL and the API root derived from it, the private channelId, and the
 * static deviceInfo.
 */
package me.zalverel.hci;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import me.zalverel.utils.AppConfig;
import me.zalverel.utils.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class HciApplicationTest {

    @Test
    public void onCreateSetsBaseUrlAndChannelBuglyId() throws Exception {
        HciApplication app = (HciApplication) RuntimeEnvironment.getApplication();
        assertSame(app, HciApplication.getAppContext());
        assertEquals(AppConfig.defaultBaseUrl, AppConfig.baseUrl);
        assertEquals(AppConfig.defaultBaseUrl + "/api", Constant.BASE_API);
        // channelId is private, so reflection with setAccessible is needed to read it.
        Field channelId = HciApplication.class.getDeclaredField("channelId");
        channelId.setAccessible(true);
        // the manifest's UMENG_CHANNEL is channel_default, which maps to the default id
        assertEquals("YOUR_BUGLY_APP_ID", channelId.get(app));
        assertEquals("1.02.1101", HciApplication.deviceInfo);
    }
}
