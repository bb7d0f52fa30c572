/*
 * Runs a two-tab login screen: a verification-code tab at index 0 and an account-password tab at
 * index 1, each a LoginFragment inside a ViewPager driven by a SlidingTabLayout. The fragments
 * report edits through onInputChanged, which validates them, keeps per-tab credentials in fields
 * and records per-tab readiness in tabEnabledStates. The tab and page listeners read that record
 * to enable or disable the login button. A login click starts an async task for the current tab;
 * on success it stores the session in UserPrefs, starts follow-up tasks, loads a web page into the
 * WebView and finishes with RESULT_OK.
 */
package me.zalverel.module.user.loginRegister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.req.SMSLoginReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.Md5Util;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.task.CallbackTask;
import me.zalverel.task.FragmentEventTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.UserInfoTask;
import me.zalverel.views.X5WebView;

public class LoginActivity extends HciActivity implements View.OnClickListener, LoginFragment.OnInputChangeListener {
    private final int defaultTabIndex = 1;
    private X5WebView webView;

    // 登录按钮
    private TextView loginButton;
    // tab布局
    private SlidingTabLayout tabLayout;
    // viewpager
    private ViewPager viewPager;

    // 验证码登录时候的手机号
    private String smsPhone;
    // 验证码登录的验证码
    private String smsCode;
    // 账户名密码登录时候的账户名
    private String accountPhone;
    // 账户名密码登录时候的密码
    private String accountPassword;

    /**
     * Time of the last accepted register click in milliseconds, used by onClick to drop clicks
     * within one second; 0 means none yet.
     */
    private long lastRegisterClickTime;
    /**
     * Title order must match the fragment order in setupTabs: index 0 is the code tab, index 1 the
     * password tab.
     */
    private String[] tabTitles = new String[]{"验证码", "账户登录"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Keyed by tab position, holding a Boolean that says whether that tab's last input passed
     * validation. setupTabs seeds both keys with false, because the listeners unbox the value with
     * a cast and a missing key would fail.
     */
    private SparseArray<Object> tabEnabledStates = new SparseArray();

    //当前tab位置
    private int currentTab = 0;

    public LoginActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login_new);
        this.initView();
        // Must run after initView, which assigns the tabLayout and viewPager used here.
        setupTabs();
    }

    /**
     * Each fragment's "position" argument equals its index in fragments and its key in
     * tabEnabledStates, so onInputChanged and the listeners use the same index.
     */
    private void setupTabs() {
        LoginFragment smsLoginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", 0);
        tabEnabledStates.put(0, false);
        bundle.putString("bottomLeft", "请输入验证码");
        bundle.putString("bottomRight", "获取验证码");
        smsLoginFragment.setArguments(bundle);

        LoginFragment passwordFragment = new LoginFragment();
        bundle = new Bundle();
        bundle.putInt("position", 1);
        tabEnabledStates.put(1, false);
        bundle.putString("bottomLeft", "请输入密码");
        bundle.putString("bottomRight", "忘记密码");
        passwordFragment.setArguments(bundle);

        fragments.add(smsLoginFragment);
        fragments.add(passwordFragment);
        // Titles and fragments are matched by index, so both must hold two entries in the same
        // order.
        tabLayout.setViewPager(viewPager, tabTitles, this, fragments);
        //tab 选择监听
        tabLayout.setOnTabSelectListener(new TabSelectListener());
        // tab滑动监听
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Enabling changes the background drawable as well as the enabled flag; disableLoginButton
     * reverses both.
     */
    private void enableLoginButton() {
        loginButton.setEnabled(true);
        loginButton.setBackground(getResources().getDrawable(R.drawable.btn_w303_h48_scff0492ff_ecff6345b7_r24_bg));
    }

    private void disableLoginButton() {
        loginButton.setEnabled(false);
        loginButton.setBackground(getResources().getDrawable(R.drawable.btn_w303_h48_c29999999_r24_bg));
    }

    @Override
    public void onInputChanged(int position, String phone, String codeOrPassword) {
        if (position == 0) {
            if (!TextUtils.isEmpty(codeOrPassword) && phone.length() == 11 && PhoneInfoUtils.isMobile(phone)) {
                smsPhone = phone;
                smsCode = codeOrPassword;
                tabEnabledStates.put(position, true);
                enableLoginButton();
            } else {
                tabEnabledStates.put(position, false);
                disableLoginButton();
            }
        } else if (1 == position) {
            if (!TextUtils.isEmpty(codeOrPassword) && phone.length() == 11 && PhoneInfoUtils.isMobile(phone)) {
                accountPhone = phone;
                accountPassword = codeOrPassword;
                tabEnabledStates.put(position, true);
                enableLoginButton();
            } else {
                tabEnabledStates.put(position, false);
                disableLoginButton();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden only when the activity is closing, not on every pause.
        if (this.isFinishing()) {
            SystemUtil.hideKeyboard(this.webView);
        }
    }

    /**
     * 短信验证码登录
     */
    private void submitSmsLogin() {
        // Disabled at once so repeated taps cannot start a second request;
        // SmsLoginTask.handleResult enables it again.
        loginButton.setEnabled(false);
        // did is the MD5 of the version name followed by the version code, so it depends only on
        // the app build, not on the device.
        String did = Md5Util.md5(SystemUtil.getVersionName(HciApplication.getAppContext()) + SystemUtil.getVersionCode(HciApplication.getAppContext()));
        String deviceId = PhoneInfoUtils.getDevId(HciApplication.getAppContext());
        int loginType = 2;
        // The request is passed as an execute argument and read back as rags[0] in doInBackground.
        new SmsLoginTask().execute(new SMSLoginReq(smsPhone, smsCode, did, HciApplication.deviceInfo, deviceId, loginType));
        SystemUtil.hideKeyboard(loginButton);
    }

    /**
     * 跳转注册，校验view界面
     */
    public void startValidateActivity(Class<?> cls, int requestCode) {
        Intent intent = new Intent(HciApplication.getAppContext(), cls);
        intent.putExtra("validateType", "register");
        intent.putExtra("title", "注册验证");
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the register flow (request 1) closes this screen, passing
        // RESULT_OK on to this activity's caller.
        if (resultCode == RESULT_OK && requestCode == 1) {
            finishWithResult();
        }
    }

    public void finishWithResult() {
        // -1 is RESULT_OK.
        setResult(-1);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.login_webview);
        tabLayout = findViewById(R.id.stl);
        viewPager = findViewById(R.id.vp);
        loginButton = findViewById(R.id.tvLogin);
        loginButton.setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 gives an 8,388,608-byte (8 MB) cache limit, stored under the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = this.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        //启动应用缓存
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // onPageFinished runs once a loaded page finishes; it pushes the login data to the page
        // and then closes the activity.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                syncUserInfoToWeb(webView);
                finish();
            }
        });
    }

    /**
     * Passes the WebView to pushUserInfoToWeb.
     */
    private void syncUserInfoToWeb(WebView webview) {
        // 把登录用户信息传给网页
        pushUserInfoToWeb(webview);
    }

    @Override
    public void onClick(View view) {
        // The login button chooses its flow by currentTab, which the tab and page listeners keep
        // current.
        switch (view.getId()) {
            case R.id.tvLogin:
                if (currentTab == 0) {
                    submitSmsLogin();
                } else if (1 == currentTab) {
                    submitPasswordLogin();
                }
                break;
            case R.id.tvRegister: {
                long currtime = System.currentTimeMillis();
                // Clicks within 1000 ms of the last accepted one are dropped: last 10000 and now
                // 10800 gives 11000 >= 10800, so it returns; at now 11001 it proceeds.
                if (lastRegisterClickTime > 0 && (lastRegisterClickTime + 1 * 1000) >= currtime) {
                    return;
                }
                lastRegisterClickTime = System.currentTimeMillis();
                startValidateActivity(ValidateActivity.class, 1);
                break;
            }
            case R.id.ivClose:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 密码登录
     */
    public void submitPasswordLogin() {
        // Mirrors submitSmsLogin, but the credentials go into the task constructor instead of
        // execute.
        loginButton.setEnabled(false);
        String did = Md5Util.md5(SystemUtil.getVersionName(HciApplication.getAppContext()) + SystemUtil.getVersionCode(HciApplication.getAppContext()));
        String deviceID = PhoneInfoUtils.getDevId(HciApplication.getAppContext());
        int loginType = 2;
        // did is passed as the task's signature and deviceInfo as its appKey, matching the order
        // of its constructor parameters.
        new PasswordLoginTask(accountPhone, accountPassword, did, HciApplication.deviceInfo, deviceID, loginType).execute();
        SystemUtil.hideKeyboard(loginButton);
    }

    /**
     * 短信验证码登录任务
     */
    class SmsLoginTask extends CallbackTask {
        public SmsLoginTask() {
            super(LoginActivity.this, R.string.loginLoading, true);
        }

        @Override
        protected Object doInBackground(Object[] rags) {
            return requestSmsLogin((SMSLoginReq) rags[0]);
        }

        @Override
        protected void onPostExecute(Object object) {
            // Results reach handleResult here; this does not call super.onPostExecute.
            handleResult((HashMap) object);
        }

        protected HashMap<String, Object> requestSmsLogin(SMSLoginReq... req) {
            return User.getInstance().smslogin(req[0]);
        }

        @Override
        protected void handleResult(HashMap result) {
            super.handleResult(result);
            if (result == null) {
                LoginActivity.this.loginButton.setEnabled(true);
                return;
            }
            try {
                if ((boolean) result.get("status")) {
                    HashMap data = (HashMap) result.get("data");
                    String uid = (String) data.get("uid");
                    boolean isSetPayPwd = (boolean) data.get("isSetPayPwd");
                    String username = (String) data.get("username");
                    String nickname = (String) data.get("nickname");
                    String token = (String) data.get("token");
                    // The user-info request starts before the session values are written to
                    // UserPrefs.
                    new UserInfoTask(new UserReq(uid, token)).execute();
                    UserPrefs.getInstance().put("uid", uid);
                    UserPrefs.getInstance().put("token", token);
                    UserPrefs.getInstance().put("nickname", nickname);
                    UserPrefs.getInstance().put("username", username);
                    UserPrefs.getInstance().put("isSetPayPwd", isSetPayPwd);
                    // Loading this page triggers onPageFinished, which syncs user data to the web
                    // and finishes again.
                    webView.loadUrl(AppConfig.webBaseUrl + "/#/user/my");
                    new FragmentEventTask().execute();
                    EventBus.getDefault().post(new MessageFragmentEvent(23));
                    // Finishes at once with RESULT_OK without waiting for the page load.
                    finishWithResult();// 给出登录的结果
                } else {
                    DialogUtil.showMessage(context, "登录错误", (String) result.get("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LoginActivity.this.loginButton.setEnabled(true);
        }
    }

    /**
     * Credentials and device values are copied when the task is built, so later edits to the
     * activity fields do not affect a request in flight.
     */
    class PasswordLoginTask extends LoadDialogTask {
        private String account;
        private String password;
        private String signature;
        private String appKey;
        private String deviceId;
        private int loginType;

        public PasswordLoginTask(String account, String password, String signature, String appKey, String deviceId, int loginType) {
            super(LoginActivity.this, R.string.loginLoading, true);
            this.account = account;
            this.password = password;
            this.signature = signature;
            this.appKey = appKey;
            this.deviceId = deviceId;
            this.loginType = loginType;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... rags) {
            return requestPasswordLogin(rags);
        }

        protected HashMap<String, Object> requestPasswordLogin(Void... voids) {
            // Runs on the background thread and returns the response map, or null, to
            // onPostExecute.
            return User.getInstance().Login(account, password, signature, appKey, deviceId, loginType);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            // Even when the response is null, base onPostExecute is still called; every path here
            // calls it last.
            if (hashMap == null) {
                LoginActivity.this.loginButton.setEnabled(true);
                super.onPostExecute(hashMap);
                return;
            }

            try {
                if ((boolean) hashMap.get("status")) {
                    HashMap data = (HashMap) hashMap.get("data");
                    // A successful status carrying an empty uid or token is treated as incomplete:
                    // it shows the sms_login_hint toast and moves the pager to index 1 instead of
                    // logging in.
                    if ("".equals(data.get("uid")) || "".equals(data.get("token"))) {
                        ToastUtil.show(HciApplication.getAppContext(), R.string.sms_login_hint, Toast.LENGTH_SHORT);
                        viewPager.setCurrentItem(1);
                    } else {
                        String uid = (String) data.get("uid");
                        boolean isSetPayPwd = (boolean) data.get("isSetPayPwd");
                        String username = (String) data.get("username");
                        String nickname = (String) data.get("nickname");
                        String token = (String) data.get("token");
                        // As in the code flow, session data goes to UserPrefs, the user page loads
                        // and the screen finishes with RESULT_OK.
                        new UserInfoTask(new UserReq(uid, token)).execute();
                        UserPrefs.getInstance().put("uid", uid);
                        UserPrefs.getInstance().put("token", token);
                        UserPrefs.getInstance().put("nickname", nickname);
                        UserPrefs.getInstance().put("username", username);
                        UserPrefs.getInstance().put("isSetPayPwd", isSetPayPwd);
                        webView.loadUrl(AppConfig.webBaseUrl + "/#/user/my");
                        new FragmentEventTask().execute();
                        EventBus.getDefault().post(new MessageFragmentEvent(23));

                        finishWithResult();
                    }
                } else {
                    DialogUtil.showMessage(context, "登录错误", (String) hashMap.get("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Re-enabled on every non-null path, including after an error dialog or a caught
            // exception.
            LoginActivity.this.loginButton.setEnabled(true);
            super.onPostExecute(hashMap);
        }
    }

    /**
     * Tab选择监听
     */
    private class TabSelectListener implements OnTabSelectListener {
        @Override
        public void onTabSelect(int position) {
            currentTab = position;
            if ((Boolean) tabEnabledStates.get(currentTab)) {
                enableLoginButton();
            } else {
                disableLoginButton();
            }
        }

        @Override
        public void onTabReselect(int position) {

        }
    }

    /**
     * tab 滑动监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            if ((Boolean) tabEnabledStates.get(currentTab)) {
                enableLoginButton();
            } else {
                disableLoginButton();
            }
        }
    }
}
