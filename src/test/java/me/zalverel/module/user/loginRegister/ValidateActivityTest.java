/*
 * Tests ValidateActivity, the stepwise register and forgot-password flow that LoginActivity opens
 * with a "validateType" extra of "register" or "forgot". Each step is a fragment added to the
 * activity. waitForStep polls the fragment count, and step returns the last fragment's view, so a
 * step must be read only after waiting for it. fill writes the etTop, etCenter and etBottom fields
 * and skips null ones, keeping earlier entries. Results are confirmed through UserPrefs, a direct
 * User.getInstance().Login call, and the latest dialog read with LoginActivityTest.text.
 */
package me.zalverel.module.user.loginRegister;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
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

@RunWith(RobolectricTestRunner.class)
public class ValidateActivityTest {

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
    }

    /** 登录页上点“注册”打开的注册验证页 */
    private static ValidateActivity openRegister() {
        // LoginActivity is built without an intent, only to capture what tvRegister starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals("register", intent.getStringExtra("validateType"));
        return Robolectric.buildActivity(ValidateActivity.class, intent).setup().get();
    }

    /** 当前这一步（最后加进来的 StepFragment）的视图 */
    private static View step(ValidateActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // This relies on getFragments listing the newest step last. With no fragments it throws
        // IndexOutOfBoundsException.
        return fragments.get(fragments.size() - 1).getView();
    }

    private static void fill(View step, String top, String center, String bottom) {
        // Null skips a field so its current text stays. The center field is always written.
        if (top != null) {
            ((EditText) step.findViewById(R.id.etTop)).setText(top);
        }
        ((EditText) step.findViewById(R.id.etCenter)).setText(center);
        if (bottom != null) {
            ((EditText) step.findViewById(R.id.etBottom)).setText(bottom);
        }
    }

    private static boolean waitForStep(final ValidateActivity activity, final int count) throws Exception {
        return StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must match exactly, so reaching step 2 means a second fragment was
                // added, not replaced.
                return activity.getSupportFragmentManager().getFragments().size() == count;
            }
        });
    }

    @Test
    public void registerInTwoStepsLogsTheNewUserIn() throws Exception {
        final ValidateActivity activity = openRegister();
        assertEquals("注册验证", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(waitForStep(activity, 1));
        View one = step(activity);
        // The phone goes in the top field; the code and bottom fields start empty before the code
        // is requested.
        fill(one, "13900139000", "", "");
        one.findViewById(R.id.tvGetCode).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any recorded SMS request satisfies this, including one from an earlier test in
                // the class.
                return StubServer.received("User_GetSms").size() > 0;
            }
        }));
        // The phone typed above is kept, and the code goes into the center field.
        fill(one, null, StandIn.SMS_CODE, "");
        activity.findViewById(R.id.tvSubmit).performClick();

        assertTrue(waitForStep(activity, 2));
        View two = step(activity);
        // On step two the fields are the nickname, the password and its confirmation, which must
        // match for submit to enable.
        fill(two, "新球迷", "abc123", "abc123");
        assertTrue(activity.findViewById(R.id.tvSubmit).isEnabled());
        activity.findViewById(R.id.tvSubmit).performClick();

        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("新球迷", UserPrefs.getInstance().get("nickname", ""));
        assertFalse("".equals(UserPrefs.getInstance().get("token", "")));
        // 替身记下了新用户，新密码能登录
        HashMap<String, Object> login = User.getInstance().Login("13900139000", "abc123", "", "", "", 2);
        assertEquals(true, login.get("status"));
    }

    @Test
    public void forgotPasswordFromTheLoginPageSetsANewOne() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The wait's result is not asserted. The loop below simply finds no tvForget if the tabs
        // never load.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.getSupportFragmentManager().getFragments().size() == 2;
            }
        });
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            // The tab with position 1 is the password page that holds tvForget.
            if (f.getArguments().getInt("position") == 1) {
                f.getView().findViewById(R.id.tvForget).performClick();
            }
        }
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals("forgot", intent.getStringExtra("validateType"));
        final ValidateActivity activity = Robolectric.buildActivity(ValidateActivity.class, intent).setup().get();
        assertTrue(waitForStep(activity, 1));
        // Forgot step one takes the phone and code; the bottom field is left untouched.
        fill(step(activity), StandIn.PHONE, StandIn.SMS_CODE, null);
        activity.findViewById(R.id.tvSubmit).performClick();
        assertTrue(waitForStep(activity, 2));
        // Step two takes the new password twice; the top field is left untouched.
        fill(step(activity), null, "qwe123", "qwe123");
        activity.findViewById(R.id.tvSubmit).performClick();

        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        assertEquals(true, User.getInstance().Login(StandIn.PHONE, "qwe123", "", "", "", 2).get("status"));
    }

    @Test
    public void stepsRefuseBadInputAndShowTheServersMessage() throws Exception {
        final ValidateActivity activity = openRegister();
        assertTrue(waitForStep(activity, 1));
        View submit = activity.findViewById(R.id.tvSubmit);
        View one = step(activity);
        // 没有验证码、没同意协议：提交不可点
        fill(one, StandIn.PHONE, "", "");
        // With an empty code, submit stays off. cbCheck starts checked, since filling the code
        // alone enables submit, and unchecking it turns submit off again.
        assertFalse(submit.isEnabled());
        fill(one, null, StandIn.SMS_CODE, null);
        assertTrue(submit.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cbCheck)).setChecked(false);
        assertFalse(submit.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cbCheck)).setChecked(true);

        // 已注册的手机号：替身的消息，仍在第一步
        submit.performClick();
        // StandIn.PHONE is already registered, so the server answers with a message shown in a
        // dialog.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && LoginActivityTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该手机号已注册");
            }
        }));
        // A single fragment means the refusal kept the flow on step one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void agreementOpensTheLicensePage() {
        // The license address is set in UserPrefs before the page opens, so the web page loads
        // about:blank instead of a real site.
        UserPrefs.getInstance().put("protocol_license", "about:blank");
        ValidateActivity activity = openRegister();
        activity.findViewById(R.id.tvAgreement).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleWebActivity.class.getName(), intent.getComponent().getClassName());
        SingleWebActivity web = Robolectric.buildActivity(SingleWebActivity.class, intent).setup().get();
        assertEquals("《用户服务协议》", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The license page must stay open after setup, with its fixed title shown.
        assertFalse(web.isFinishing());
    }
}
