/*
 * Builds the ad page's launch intent from the first banner the stub serves. It then checks the
 * title, the URL loaded into the web view, and that the back button finishes the activity.
 */
package me.zalverel.module.adweb;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import me.zalverel.api.BannerApi;
import me.zalverel.bean.BannerInfoDB;
import me.zalverel.bean.req.BannerReq;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdWebActivityTest {

    private static String baseUrl;

    @BeforeClass
    public static void startStandIn() throws Exception {
        baseUrl = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 广告页：点轮播图时 MainActivity（事件 77）带着 {location, title, style} 打开它 */
    @Test
    public void adPageShowsTheBannerLinkAndItsBackClosesIt() throws Exception {
        // BannerReq(1) asks the stub for banners. At least one is required, because get(0) on an
        // empty list throws.
        BannerInfoDB banner = BannerApi.getInstance().getAd(new BannerReq(1)).get(0);
        JSONObject json = new JSONObject();
        json.put("location", banner.getAdLink());
        json.put("title", banner.getAdTitle());
        json.put("style", "default");
        Intent intent = new Intent().putExtra("json", json.toString());
        // setup() runs create through resume, so the title and web view are filled before the
        // assertions.
        ActivityController<AdWebActivity> controller = Robolectric.buildActivity(AdWebActivity.class, intent).setup();
        AdWebActivity activity = controller.get();

        assertEquals("注册即送1000金豆", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The web view is taken as the first child of the x5_pop container rather than looked up
        // by id.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.x5_pop)).getChildAt(0);
        // The banner link must resolve under the stub's base URL, which is why baseUrl is kept
        // from start().
        assertEquals(baseUrl + "/#/activity/noob", web.getUrl());

        // 网页没有可退的历史：返回键退掉本页的栈，本页关掉
        activity.findViewById(R.id.img_back).performClick();
        // The click's effect is checked only after the main looper has run what the click posted.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
