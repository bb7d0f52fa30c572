/*
 * Covers SMSLoginActivity's code login and its local input checks, plus the RegisterActivity and
 * ForgotActivity reached from its links, all against StandIn. StubServer's per-endpoint request
 * lists show which calls were made or held back. openFromSmsLogin captures the intent the login
 * page starts and builds the target activity from it, since Robolectric does not launch it.
 * Server-side effects are confirmed by calling User.getInstance().Login directly and reading
 * "status" from its map.
 */
package me.zalverel.module.user.loginRegister;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import me.zalverel.api.User;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.utils.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 验证码登录页，和从它打开的注册页、忘记密码页 */
@RunWith(RobolectricTestRunner.class)
public class SMSLoginActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Before
    public void logOut() {
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
        // READ_PHONE_STATE is granted before any activity of a test is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean finishes(final Activity activity) throws Exception {
        return StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** 验证码登录页上点 id 打开的页面 */
    private static <T extends Activity> T openFromSmsLogin(int id, Class<T> type) {
        // Each call builds a fresh SMSLoginActivity only to click one link on it.
        SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        sms.findViewById(id).performClick();
        Intent intent = shadowOf(sms).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void smsCodeLogin() throws Exception {
        SMSLoginActivity activity = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        // The baseline matters because User_GetSms requests from other tests in the class stay
        // recorded.
        final int sent = StubServer.received("User_GetSms").size();
        type(activity, R.id.editPhone, StandIn.PHONE);
        activity.findViewById(R.id.textSmsCode).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one more request means the click sent the code once.
                return StubServer.received("User_GetSms").size() == sent + 1;
            }
        }));
        type(activity, R.id.et_code, StandIn.SMS_CODE);
        activity.findViewById(R.id.btnLogin).performClick();

        assertTrue(finishes(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("10001", UserPrefs.getInstance().get("uid", ""));
        assertFalse("".equals(UserPrefs.getInstance().get("token", "")));
    }

    @Test
    public void wrongPhoneOrCodeIsRefusedBeforeAnyCall() {
        SMSLoginActivity activity = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        int calls = StubServer.received("User_smslogin").size();
        // Ten digits is refused as a phone number. The three clicks then hit the phone, empty-code
        // and code-length checks in that order, each shown as an immediate toast.
        type(activity, R.id.editPhone, "1380013800");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editPhone, StandIn.PHONE);
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_code, "12");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());
        // The login endpoint's count is unchanged, so all three refusals were local.
        assertEquals(calls, StubServer.received("User_smslogin").size());
    }

    @Test
    public void registerScreenRegistersInTwoSteps() throws Exception {
        final RegisterActivity activity = openFromSmsLogin(R.id.tv_register, RegisterActivity.class);
        type(activity, R.id.editPhone, "13700137000");
        type(activity, R.id.editCode, StandIn.SMS_CODE);
        activity.findViewById(R.id.viewRegister).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 0 is View.VISIBLE. The second step showing means the phone and code were
                // accepted.
                return activity.findViewById(R.id.viewStep2).getVisibility() == 0;
            }
        }));
        type(activity, R.id.editNickName, "老球迷");
        type(activity, R.id.editPassword, "abc123");
        // The mismatch is reported at once by toast, with no wait, so this check happens before
        // any request.
        type(activity, R.id.editConfirmPassword, "abc124");
        activity.findViewById(R.id.viewRegister).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.editConfirmPassword, "abc123");
        activity.findViewById(R.id.viewRegister).performClick();

        assertTrue(finishes(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("老球迷", UserPrefs.getInstance().get("nickname", ""));
        // Login is called synchronously on the test thread. A true status proves the server kept
        // the new phone with password "abc123".
        assertEquals(true, User.getInstance().Login("13700137000", "abc123", "", "", "", 2).get("status"));
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
        final ForgotActivity activity = openFromSmsLogin(R.id.tv_forget_pwd, ForgotActivity.class);
        type(activity, R.id.editPhone, StandIn.PHONE);
        // A code other than StandIn.SMS_CODE, so the server refuses the first step.
        type(activity, R.id.editCode, "000000");
        activity.findViewById(R.id.viewSubmit).performClick();
        // 验证码错：替身拒绝，仍在第一步
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is compared to an absolute 1, so this test must be the first to send
                // User_resetPassword in the class run. A re-enabled submit shows the failed
                // request has finished.
                return StubServer.received("User_resetPassword").size() == 1 && activity.findViewById(R.id.viewSubmit).isEnabled();
            }
        }));
        // 8 is View.GONE, so the form is still on the first step.
        assertEquals(8, activity.findViewById(R.id.viewStep2).getVisibility());

        type(activity, R.id.editCode, StandIn.SMS_CODE);
        activity.findViewById(R.id.viewSubmit).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.viewStep2).getVisibility() == 0;
            }
        }));
        type(activity, R.id.editPassword, "654321");
        type(activity, R.id.editConfirmPassword, "654321");
        activity.findViewById(R.id.viewSubmit).performClick();

        assertTrue(finishes(activity));
        // The new password now logs in and the old StandIn.PASSWORD no longer does. The StandIn
        // account keeps this change for the rest of the class run.
        assertEquals(true, User.getInstance().Login(StandIn.PHONE, "654321", "", "", "", 2).get("status"));
        assertEquals(false, User.getInstance().Login(StandIn.PHONE, StandIn.PASSWORD, "", "", "", 2).get("status"));
    }
}
