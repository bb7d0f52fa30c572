/*
 * Robolectric test that opens AboutUsActivity with no extras, checks the version line taken from
 * the manifest, and checks that the feedback row starts FeedBackActivity.
 */
package me.zalverel.module.user.aboutUs;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.zalverel.hci.R;
import me.zalverel.module.user.feedback.FeedBackActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 用户中心的“关于我们”（u_about）：MainActivity 的事件 21 不带 extra 打开本页
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheVersionAndOpensFeedback() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // AndroidManifest.xml 的 versionName
        assertEquals("版本 1.02.1101", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
        activity.findViewById(R.id.llFeedBack).performClick();
        // The started intent is read from the activity's shadow, which records the start instead
        // of launching the activity.
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
    }
}
