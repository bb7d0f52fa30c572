/*
 * Exercises GuideActivity as both the launcher and the link target. Each test sets the GuideFirst
 * flag in UserPrefs before building the activity, to choose a first or a later start. Every test
 * resolves the activity through the package manager, so the manifest's intent filters are checked
 * too, and then inspects the intent the guide starts next. StandIn supplies the backend for the
 * whole class.
 */
package me.zalverel.hci;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import me.zalverel.utils.AppConfig;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动器打开的是引导页（GuideActivity）；第一次启动看引导，之后直接进主页面。
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * The URL returned by StandIn.start, compared with AppConfig.baseUrl to show that the app was
     * configured against the stub.
     */
    private static String baseUrl;

    @BeforeClass
    public static void startStandIn() throws Exception {
        baseUrl = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 桌面图标启动的活动 */
    private static Intent launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // setClassName turns the implicit launcher intent into an explicit one that names the
        // resolved activity.
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** 应用起来时连的是替身；看过引导后，启动器直接打开主页面，引导页不显示就关掉 */
    @Test
    public void laterStartsGoStraightToTheMainScreen() throws Exception {
        assertEquals(baseUrl, AppConfig.baseUrl);
        // Written before the activity is built, since the assertions right after setup show the
        // choice is already made by then.
        UserPrefs.getInstance().put("GuideFirst", false);
        Intent launch = launcher();
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertTrue(guide.isFinishing());
        // A null pager shows that the guide's page layout was never set before the activity
        // finished.
        assertNull(guide.findViewById(R.id.viewPager));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * 第一次启动是四页引导，按钮是“跳过”，翻到最后一页变“立即体验”；返回键不关引导；
     * 点最后一张图记下 GuideFirst=false，打开主页面
     */
    @Test
    public void theFirstStartShowsTheGuideThenTheMainScreen() throws Exception {
        UserPrefs.getInstance().put("GuideFirst", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcher()).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        TextView enter = (TextView) guide.findViewById(R.id.textEnter);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("跳过", enter.getText().toString());
        // Index 3 is the last of the four pages.
        pager.setCurrentItem(3);
        // Runs queued main-thread work so the page change has reached the button label before it
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("立即体验", enter.getText().toString());

        // A full back press is a DOWN event followed by an UP event.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(guide.isFinishing());

        // The last page's image is clicked, not the button. The flag is then read with true as the
        // default, so a missing key would also fail the check.
        guide.findViewById(R.id.imgGuide).performClick();
        assertEquals(false, UserPrefs.getInstance().get("GuideFirst", true));
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /** 外链：第一次启动时设备上打开的链接（ACTION_VIEW）由引导页接下，看完引导带着它（uriData）进主页面 */
    @Test
    public void aLinkOnTheFirstStartGoesThroughTheGuideToTheMainScreen() throws Exception {
        UserPrefs.getInstance().put("GuideFirst", true);
        // The query is URL-encoded JSON; the final assertion requires the main screen to receive
        // this exact string.
        String link = "hci://open?%7B%22page%22%3A%22match%22%2C%22id%22%3A%221001%22%7D";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // Browsable links resolve to the guide as well, so both entry points pass through it.
        assertEquals(GuideActivity.class.getName(), info.activityInfo.name);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, view.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        // On a first run the button is still the skip button on page one, so pressing it skips the
        // rest of the guide.
        guide.findViewById(R.id.textEnter).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The link travels as the uriData string extra, not as the intent's data.
        assertEquals(link, main.getStringExtra("uriData"));
    }
}
