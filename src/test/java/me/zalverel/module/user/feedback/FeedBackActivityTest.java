/*
 * Tests the feedback screen's submission: the typed text, the contact number and the picked images
 * go out in one User_feedBack request, which StubServer records so the tests can compare its
 * received list before and after. The class starts StandIn once and logs in before each test. The
 * offline test stops StandIn and restarts it in a finally block so later tests still reach it. The
 * last test checks, in order, the input checks that run before any request.
 */
package me.zalverel.module.user.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 意见反馈：文字、联系方式和图片交到替身 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Before
    public void logIn() {
        StandIn.login();
    }

    /**
     * Sets an EditText's text by id; the screen reads these fields when submit is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void feedbackWithPhotosReachesTheStandIn() throws Exception {
        final FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Waits for the image grid to have an adapter, since the picker result is added to that
        // adapter.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((GridView) activity.findViewById(R.id.imgGrid)).getAdapter() != null;
            }
        });
        type(activity, R.id.editFeedBack, "比分刷新太慢");
        type(activity, R.id.editContact, StandIn.PHONE);

        // 从图片选择器选两张
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.viewPhoto).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File photo = File.createTempFile("feedback", ".png");
            // Each picked path is a temp copy of an app drawable, so the upload reads a real PNG
            // file.
            Files.copy(new File("src/main/res/drawable/logo3.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            paths.add(photo.getPath());
        }
        // Returns the picker's result under the select_result key, the way the selector hands back
        // its paths.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        assertEquals(2, ((GridView) activity.findViewById(R.id.imgGrid)).getAdapter().getCount());

        // Counting before the submit lets the test pick out its own request even if earlier ones
        // were recorded.
        final int before = StubServer.received("User_feedBack").size();
        activity.findViewById(R.id.viewSubmit).performClick();
        // Finishing is awaited as the sign that the submission completed.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        List<JsonObject> received = StubServer.received("User_feedBack");
        assertEquals(before + 1, received.size());
        JsonObject req = received.get(before);
        assertEquals("比分刷新太慢", req.get("content").getAsString());
        assertEquals(StandIn.PHONE, req.get("contact").getAsString());
        assertEquals(2, req.getAsJsonArray("img").size());
        // Both images arrive in the img array, and the first one is a non-empty string.
        assertFalse(req.getAsJsonArray("img").get(0).getAsString().isEmpty());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    /** 替身没有回应：提示网络异常，表单留着，提交按钮可以再点 */
    @Test
    public void feedbackWithoutAnswerCanBeSentAgain() throws Exception {
        final FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(activity, R.id.editFeedBack, "比分刷新太慢");
        type(activity, R.id.editContact, StandIn.PHONE);
        // With StandIn stopped the request gets no answer; the finally block restarts it for the
        // tests that follow.
        StandIn.stop();
        try {
            activity.findViewById(R.id.viewSubmit).performClick();
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The submit button becomes enabled again once the failure is handled, which
                    // is what this wait detects.
                    return activity.findViewById(R.id.viewSubmit).isEnabled();
                }
            }));
            assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void emptyTextOrContactIsRefused() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        int before = StubServer.received("User_feedBack").size();
        // With both fields empty, the missing text is reported first.
        activity.findViewById(R.id.viewSubmit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editFeedBack, "比分刷新太慢");
        activity.findViewById(R.id.viewSubmit).performClick();
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editContact, "12345");
        activity.findViewById(R.id.viewSubmit).performClick();
        // A contact of 12345, five digits, passes the empty check but fails the phone-number
        // check.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // None of the refused clicks reached the server, and the button stays usable.
        assertEquals(before, StubServer.received("User_feedBack").size());
        assertTrue(activity.findViewById(R.id.viewSubmit).isEnabled());
    }
}
