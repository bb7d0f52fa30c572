/*
 * Tests login through the screen that LoginUtil opens, where a password tab and an SMS-code tab,
 * each a LoginFragment, share one login button on the activity. Before each test, uid and token
 * are blanked in UserPrefs so every test starts logged out, and loggedIn() then means a non-empty
 * token was written. openFromLoginUtil captures the intent LoginUtil starts and builds
 * LoginActivity from it, page() finds a tab's view by its position argument, and finishes() waits
 * for the activity to close. Two tests stop StandIn to check that an unanswered login can be
 * retried, restarting it in finally.
 */
package me.zalverel.module.user.loginRegister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.concurrent.Callable;

import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.UserPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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
        // Blanking both keys makes loggedIn() and LoginUtil see no user.
        UserPrefs.getInstance().put("uid", "");
        UserPrefs.getInstance().put("token", "");
    }

    /** LoginUtil 在需要用户的页面打开登录页；LoginActivity 登录后留下 uid、token 并回 RESULT_OK */
    private LoginActivity openFromLoginUtil() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Returns true and starts the login screen because no token is stored.
        assertTrue(LoginUtil.showLoginWindowActivity(caller, 7));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Building LoginActivity from the captured intent keeps any extras LoginUtil put on it.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** 第 position 个 tab（0 验证码，1 账户密码）的 LoginFragment 的视图 */
    private static View page(final LoginActivity activity, final int position) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both tab fragments must be attached before their position arguments can be
                // searched.
                return activity.getSupportFragmentManager().getFragments().size() == 2;
            }
        });
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Each LoginFragment carries its tab index in the position argument.
            if (f.getArguments().getInt("position") == position) {
                return f.getView();
            }
        }
        // Reached only when no attached fragment has that position.
        throw new AssertionError("no page " + position);
    }

    private static boolean finishes(final Activity activity) throws Exception {
        return StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static boolean loggedIn() {
        // A non-empty stored token counts as logged in; logOut blanks it before each test.
        return !"".equals(UserPrefs.getInstance().get("token", ""));
    }

    @Test
    public void passwordLoginKeepsUidAndToken() throws Exception {
        final LoginActivity activity = openFromLoginUtil();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.stl)).getChildAt(0)).getChildAt(1).performClick();
        View page = page(activity, 1);
        ((EditText) page.findViewById(R.id.etAccount)).setText(StandIn.PHONE);
        ((EditText) page.findViewById(R.id.etBottomLeft)).setText(StandIn.PASSWORD);
        // The login button belongs to the activity rather than to the page, and it submits the
        // fields of the current tab.
        activity.findViewById(R.id.tvLogin).performClick();

        assertTrue(finishes(activity));
        // Besides the token, the account's uid and nickname are stored.
        assertEquals("10001", UserPrefs.getInstance().get("uid", ""));
        assertTrue(loggedIn());
        assertEquals("球迷小王", UserPrefs.getInstance().get("nickname", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After login, showLogin(null) returns false, so no login screen is needed.
        assertFalse(LoginUtil.showLogin(null));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        final LoginActivity activity = openFromLoginUtil();
        View page = page(activity, 0);
        ((EditText) page.findViewById(R.id.etAccount)).setText(StandIn.PHONE);
        // Asks for a code; the wait below detects that the button's tag has been set, which the
        // comment below ties to the countdown.
        page.findViewById(R.id.tvGetCode).performClick();
        final TextView getCode = page.findViewById(R.id.tvGetCode);
        // 替身发了验证码，按钮开始倒计时
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getCode.getTag() != null;
            }
        }));
        ((EditText) page.findViewById(R.id.etBottomLeft)).setText(StandIn.SMS_CODE);
        activity.findViewById(R.id.tvLogin).performClick();

        assertTrue(finishes(activity));
        assertEquals("10001", UserPrefs.getInstance().get("uid", ""));
        assertTrue(loggedIn());
    }

    @Test
    public void emptyOrWrongInputIsRefused() throws Exception {
        final LoginActivity activity = openFromLoginUtil();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.stl)).getChildAt(0)).getChildAt(1).performClick();
        View page = page(activity, 1);
        View login = activity.findViewById(R.id.tvLogin);
        // 密码为空、手机号不全：登录按钮不可点，不发请求
        ((EditText) page.findViewById(R.id.etAccount)).setText(StandIn.PHONE);
        // A full phone number with an empty password leaves the button disabled.
        assertFalse(login.isEnabled());
        ((EditText) page.findViewById(R.id.etBottomLeft)).setText("654321");
        assertTrue(login.isEnabled());
        ((EditText) page.findViewById(R.id.etAccount)).setText("1380013");
        // Seven digits is not a full phone number, so the button turns off again even with a
        // password present.
        assertFalse(login.isEnabled());

        // 密码错：显示替身的消息，仍未登录
        ((EditText) page.findViewById(R.id.etAccount)).setText(StandIn.PHONE);
        // 654321 is not the account's password, so the reply's message is shown in a dialog.
        login.performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The dialog's text is gathered from every TextView under its decor view by
                // text().
                return d != null && d.isShowing() && text(d.getWindow().getDecorView()).contains("账号或密码错误");
            }
        }));
        assertFalse(loggedIn());
        assertFalse(activity.isFinishing());
    }

    /** 替身没有回应：登录的加载框关掉、按钮可以再点，仍未登录 */
    @Test
    public void aLoginWithoutAnswerCanBeTriedAgain() throws Exception {
        final LoginActivity activity = openFromLoginUtil();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.stl)).getChildAt(0)).getChildAt(1).performClick();
        View page = page(activity, 1);
        ((EditText) page.findViewById(R.id.etAccount)).setText(StandIn.PHONE);
        ((EditText) page.findViewById(R.id.etBottomLeft)).setText(StandIn.PASSWORD);
        StandIn.stop();
        try {
            activity.findViewById(R.id.tvLogin).performClick();
            // The loading dialog is showing right after the click, before any reply.
            final Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            assertTrue(StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The dialog closing and the button becoming enabled again together mark that
                    // the failure was handled.
                    return !loading.isShowing() && activity.findViewById(R.id.tvLogin).isEnabled();
                }
            }));
            assertFalse(loggedIn());
        } finally {
            StandIn.start();
        }
    }

    /**
     * Collects text depth-first: a TextView gives its own text, a ViewGroup joins its children's
     * text with a newline after each, and any other view gives an empty string.
     */
    static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i))).append('\n');
            }
        }
        return sb.toString();
    }
}
