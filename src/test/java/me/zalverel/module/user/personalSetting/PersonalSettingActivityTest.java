/*
 * Tests PersonalSettingActivity and its change-password screens under Robolectric against StandIn,
 * which runs for the whole class. Before every test the stored phone is blanked, the user logs in
 * and UserInfoTask runs, and the test waits until the phone is stored again, so the activity opens
 * with the profile already in UserPrefs. Outcomes are checked in three places: the views and
 * dialogs, the requests recorded by StubServer.received, and fresh calls to the User API. The
 * password tests change the password and then set it back through the API, because later tests log
 * in with StandIn.PASSWORD.
 */
package me.zalverel.module.user.personalSetting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.PasswordModifyReq;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.user.personalSetting.changePWD.UserModifyPasswordFragment;
import me.zalverel.task.UserInfoTask;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人设置：资料的显示和修改、退出登录、修改密码 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    /** 登录并取回用户信息，和登录页登录后一样 */
    @Before
    public void logIn() throws Exception {
        // Blanking the phone makes the wait below meaningful: it ends only once UserInfoTask has
        // written the phone again.
        UserPrefs.getInstance().put("phone", "");
        String uid = StandIn.login();
        // Sends the user-info request with the token that login just stored.
        new UserInfoTask(new UserReq(uid, (String) UserPrefs.getInstance().get("token", ""))).execute();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"".equals(UserPrefs.getInstance().get("phone", ""));
            }
        }));
    }

    /** MainActivity 收到事件 13 时这样打开它 */
    private static PersonalSettingActivity open() {
        return Robolectric.buildActivity(PersonalSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalSettingActivity.class)).setup().get();
    }

    /**
     * Polls until the activity is finishing; the result is false if it never does, and callers
     * assert on it.
     */
    private static boolean finishes(final Activity activity) throws Exception {
        return StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when no dialog was shown or the latest one is dismissed, so the contains checks
        // fail instead of throwing.
        return d == null || !d.isShowing() ? "" : allText(d.getWindow().getDecorView());
    }

    private static String allText(View v) {
        // Collects text depth first, one child per line; a TextView's text is taken whole, and any
        // other view that is not a ViewGroup gives empty text.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(allText(((ViewGroup) v).getChildAt(i))).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void showsTheUserAndSavesNicknameAndAvatar() throws Exception {
        final PersonalSettingActivity activity = open();
        assertEquals("球迷小王", text(activity, R.id.et_nickname));
        assertEquals(StandIn.PHONE, text(activity, R.id.tv_phone));
        assertEquals("1990-01-01", text(activity, R.id.tv_birthday));
        // The nickname starts disabled: the first imgSave click enables editing, and the second
        // one saves.
        assertFalse(activity.findViewById(R.id.et_nickname).isEnabled());

        // 编辑：换昵称，从相册选头像
        activity.findViewById(R.id.imgSave).performClick();
        assertTrue(activity.findViewById(R.id.et_nickname).isEnabled());
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("新昵称");
        // Grants storage permission first, so the header click can start the image picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.ll_header).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // Copies a resource image to a temp file, so the picker result points to a real file.
        File photo = File.createTempFile("avatar", ".png");
        Files.copy(new File("src/main/res/drawable/logo3.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Returns the picker result under select_result with that one path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        activity.findViewById(R.id.imgSave).performClick();

        // The save finishes the activity; the last User_editinfo request must carry the new
        // nickname, gender 1 and a non-empty img.
        assertTrue(finishes(activity));
        List<JsonObject> saved = StubServer.received("User_editinfo");
        JsonObject req = saved.get(saved.size() - 1);
        assertEquals("新昵称", req.get("nickname").getAsString());
        assertEquals(1, req.get("gender").getAsInt());
        assertFalse(req.get("img").getAsString().isEmpty());
        // 替身记下了改动，下次读用户信息读到
        HashMap<String, Object> info = User.getInstance().getUserInfo(new UserReq());
        assertEquals("新昵称", ((HashMap) info.get("data")).get("nickname"));
    }

    @Test
    public void emptyNicknameIsRefusedAndLogOutClearsTheUser() throws Exception {
        PersonalSettingActivity activity = open();
        // Counts earlier User_editinfo requests, so the check below proves that the empty nickname
        // sent none.
        int calls = StubServer.received("User_editinfo").size();
        activity.findViewById(R.id.imgSave).performClick();
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("");
        activity.findViewById(R.id.imgSave).performClick();
        assertTrue(dialogText().contains("请输入昵称"));
        assertEquals(calls, StubServer.received("User_editinfo").size());

        activity.findViewById(R.id.viewLogout).performClick();
        // Logout finishes at once and clears the token, and afterwards LoginUtil.showLogin(null)
        // returns true.
        assertTrue(activity.isFinishing());
        assertEquals("", UserPrefs.getInstance().get("token", ""));
        assertTrue(LoginUtil.showLogin(null));
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() throws Exception {
        final PersonalSettingActivity activity = open();
        activity.findViewById(R.id.viewModifyPwd).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.editOldPassword) != null;
            }
        }));
        View submit = activity.findViewById(R.id.viewSubmit);
        int calls = StubServer.received("User_modifyPassword").size();
        ((EditText) activity.findViewById(R.id.editOldPassword)).setText("000000");
        ((EditText) activity.findViewById(R.id.editNewPassword)).setText("abcdef");
        ((EditText) activity.findViewById(R.id.editConfirmNewPassword)).setText("abcdeg");
        // A mismatched confirmation is caught before any request: a toast appears and no new
        // User_modifyPassword call is recorded.
        submit.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, StubServer.received("User_modifyPassword").size());

        // 原密码错：替身的消息
        ((EditText) activity.findViewById(R.id.editConfirmNewPassword)).setText("abcdef");
        // With matching new passwords and 000000 as the old one, the request is sent and its
        // refusal appears in a dialog.
        submit.performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogText().contains("原密码错误");
            }
        }));

        ((EditText) activity.findViewById(R.id.editOldPassword)).setText(StandIn.PASSWORD);
        submit.performClick();
        // With the right old password the activity finishes.
        assertTrue(finishes(activity));
        // The token is cleared, so the user must log in again, this time with the new password.
        assertEquals("", UserPrefs.getInstance().get("token", ""));
        // 新密码能登录；改回来，别的测试还用原密码
        assertEquals(true, User.getInstance().modifyPassword(new PasswordModifyReq(
                "10001", loginToken("abcdef"), "abcdef", StandIn.PASSWORD)).get("status"));
    }

    @Test
    public void userModifyPasswordFragmentChangesItToo() throws Exception {
        final PersonalSettingActivity activity = open();
        // Shows the fragment by itself in personal_setting, on the back stack, apart from the
        // viewModifyPwd path.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.personal_setting, new UserModifyPasswordFragment()).addToBackStack(null).commit();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.editOldPassword) != null;
            }
        }));
        ((EditText) activity.findViewById(R.id.editOldPassword)).setText(StandIn.PASSWORD);
        ((EditText) activity.findViewById(R.id.editNewPassword)).setText("xyz789");
        ((EditText) activity.findViewById(R.id.editConfirmNewPassword)).setText("xyz789");
        activity.findViewById(R.id.viewSubmit).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "".equals(UserPrefs.getInstance().get("token", ""));
            }
        }));
        // A successful change pops the fragment, leaving no back-stack entries.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(true, User.getInstance().modifyPassword(new PasswordModifyReq(
                "10001", loginToken("xyz789"), "xyz789", StandIn.PASSWORD)).get("status"));
    }

    private static String loginToken(String password) {
        // Logs in with StandIn.PHONE and the given password and returns data.token; a response
        // without a data map throws here.
        HashMap<String, Object> login = User.getInstance().Login(StandIn.PHONE, password, "", "", "", 2);
        return (String) ((HashMap) login.get("data")).get("token");
    }
}
