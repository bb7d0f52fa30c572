/*
 * Runs a phone-number and SMS-code login screen that also hosts a WebView. getSms checks the
 * number and starts SmsGetAsync, which on success starts a 180-second resend countdown on the code
 * label. login checks both fields, then asks PermissionUtil about READ_PHONE_STATE; only when it
 * is granted does it run LoginAsync with the device id and model. On success, LoginAsync saves the
 * returned account fields, loads the user page, posts an EventBus event and returns RESULT_OK. The
 * enabled state of the login button and code label guards against repeated taps, and callbacks on
 * each path restore it; a successful registration also closes this screen with RESULT_OK.
 */
package me.zalverel.module.user.loginRegister;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.asyncTask.TaskLoginFinishAsync;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.bean.req.SMSLoginReq;
import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.Constant;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.PermissionUtil;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class SMSLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when starting RegisterActivity, so onActivityResult can tell that screen's
     * result apart from others.
     */
    private final int REGISTER_REQ = 1;
    private MaterialEditText etPhone;
    private MaterialEditText etCode;
    private TextView tvSmsCode;
    private View btnLogin;
    private WebView mWebView;
    /**
     * Created with the activity, so the countdown runnables posted through it run on the main
     * thread and may touch views directly.
     */
    private myHandler handler = new myHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Phone number handed in by the caller is used to prefill the field; an empty string
        // leaves the field untouched.
        String phone = getIntent().getStringExtra("phone");
        mWebView = (WebView) findViewById(R.id.login_webview);
        findViewById(R.id.img_back).setOnClickListener(this);
        etPhone = (MaterialEditText) findViewById(R.id.editPhone);
        if (!"".equals(phone)) {
            etPhone.setText(phone);
        }
        etCode = (MaterialEditText) findViewById(R.id.et_code);
        tvSmsCode = (TextView) findViewById(R.id.textSmsCode);
        tvSmsCode.setOnClickListener(this);
        findViewById(R.id.tv_pwd).setOnClickListener(this);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        // JavaScript and DOM storage are enabled for the hosted page, and the app cache is capped
        // at 1024 * 1024 * 8 = 8,388,608 bytes under the app's cache directory.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Each finished page load pushes the current user info into the page, so a page loaded
        // after login receives the values just stored.
        mWebView.setWebViewClient(new WebViewClient() {
            // 加载完成
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // 页面加载完成
                setData(webView);
            }
        });
    }

    private void setData(WebView webView) {
        HciActivity.pushUserInfoToWeb(webView);
    }

    @Override
    public void onClick(View v) {
        // Forgot-password opens its screen with no result expected, while register passes
        // REGISTER_REQ so its outcome comes back through onActivityResult.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
            case R.id.tv_pwd:
                finish();
                break;
            case R.id.textSmsCode:
                getSms();
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.tv_forget_pwd:
                startActivity(ForgotActivity.class, null);
                break;
            case R.id.tv_register:
                startActivity(RegisterActivity.class, null, REGISTER_REQ);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the registration request counts; a cancelled registration or any
        // other request code leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == REGISTER_REQ) {
            // 注册成功
            setResult(RESULT_OK);
            finish();
        }
    }

    private void login() {
        final String phoneStr = etPhone.getText().toString();
        // Input shorter than 11 characters is rejected before PhoneInfoUtils.isMobile is
        // consulted; either failure shows the same prompt.
        if (phoneStr.length() < 11 || !PhoneInfoUtils.isMobile(phoneStr)) {
            ToastUtil.show(HciApplication.getContext(), R.string.phoneErrorPrompt, Toast.LENGTH_SHORT, true);
            return;
        }
        final String code = etCode.getText().toString();
        // An empty code and a short code get different prompts: "" shows codeNullPrompt, "123"
        // shows error_code, and "1234" passes on to the permission check.
        if (code.equals("")) {
            ToastUtil.show(HciApplication.getContext(), R.string.codeNullPrompt, Toast.LENGTH_SHORT, true);
            return;
        } else if (code.length() < 4) {
            ToastUtil.show(HciApplication.getContext(), R.string.error_code, Toast.LENGTH_SHORT, true);
            return;
        }
        //登录时检测是否允许手机状态
        btnLogin.setEnabled(false);
        //检测是否获取手机状态权限
        PermissionUtil.checkPermission(this, Manifest.permission.READ_PHONE_STATE, new PermissionUtil.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                // Device id and model are read only inside the granted callback, and the request
                // also carries the app version code.
                String devId = PhoneInfoUtils.getDevId(HciApplication.getContext());
                String phoneModel = PhoneInfoUtils.getModel();
                new LoginAsync().execute(new SMSLoginReq(phoneStr, code, devId, HciApplication.versionCode, phoneModel, 2));
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                // 您已拒绝过权限!
                PermissionUtil.requestPermission(SMSLoginActivity.this, Manifest.permission.READ_PHONE_STATE, 300);
                btnLogin.setEnabled(true);
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                //你已拒绝过访问手机状态,去打开
                showSuccessDialog();
                btnLogin.setEnabled(true);
            }
        });
        //登录时把软键盘隐藏
        SystemUtil.hideKeyboard(btnLogin);
    }

    public void getSms() {
        String username = etPhone.getText().toString();
        if (username.length() < 11 || !PhoneInfoUtils.isMobile(username)) {
            ToastUtil.show(HciApplication.getContext(), R.string.phoneErrorPrompt, Toast.LENGTH_SHORT, true);
            return;
        }
        // Stays disabled until SmsGetAsync finishes: failure re-enables it, success hands it to
        // the countdown, which keeps it disabled.
        tvSmsCode.setEnabled(false);
        new SmsGetAsync(new SmsGetReq(username, "login")).execute();
    }

    // 倒计时
    public void updateCodeCountDown() {
        // The remaining seconds live in the label's tag rather than a field; each tick reads,
        // decrements and writes it back. Trace: tag 180, after 1 s the label shows 179, and at the
        // tick where the tag was 1 the value reaches 0, so the label is re-enabled about 180 s
        // after the start.
        final int second = 180;
        tvSmsCode.setTag(second);
        tvSmsCode.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int delay = Integer.parseInt(tvSmsCode.getTag().toString());
                delay--;
                if (delay > 0) {
                    tvSmsCode.setTag(delay);
                    tvSmsCode.setText(getString(R.string.sendCodeWait, delay));
                    // Reposts the same runnable, so only one chain of ticks runs per countdown.
                    handler.postDelayed(this, 1000);
                } else {
                    tvSmsCode.setEnabled(true);
                    tvSmsCode.setText(R.string.SmsCodeGetStr);
                }
            }
        }, 1000);
    }

    // 获取短信验证码
    class SmsGetAsync extends ApiBaseAsyncTask {
        private SmsGetReq smsGetReq;

        public SmsGetAsync(SmsGetReq smsGetReq) {
            super(SMSLoginActivity.this, R.string.GetSmsCodeLoading, true);
            this.smsGetReq = smsGetReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return User.getInstance().GetSms(smsGetReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            //如果无连接
            if (!NetworkUtil.isNetworkAvailable(SMSLoginActivity.this) || map == null) {
                ToastUtil.show(HciApplication.getContext(), R.string.net_exception, Toast.LENGTH_SHORT, true);
                tvSmsCode.setEnabled(true);
                return;
            }
            // Success requires a "status" key holding true; anything else shows the server's "msg"
            // in a notice dialog and restores the label text.
            if (map.containsKey("status") && (boolean) map.get("status")) {
                updateCodeCountDown();
            } else {
                DialogUtil.showNoticeDialog(SMSLoginActivity.this, HciApplication.getContext().getString(R.string.SmsCodeGetErrorStr), map.get("msg").toString());
                tvSmsCode.setEnabled(true);
                tvSmsCode.setText(R.string.SmsCodeGetStr);
            }
        }
    }

    // 登录
    class LoginAsync extends BaseAsyncTask<SMSLoginReq> {

        public LoginAsync() {
            super(SMSLoginActivity.this, R.string.loginLoading, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(SMSLoginReq... params) {
            // params[0] is the SMSLoginReq built in login's granted callback.
            return User.getInstance().smslogin(params[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            // A null result gives nothing to show, so only the button is restored.
            if (map == null) {
                btnLogin.setEnabled(true);
                return;
            }
            try {
                // A missing key or a value of another type throws here or below; the catch only
                // prints the trace, and the button is still re-enabled afterwards.
                if (!(boolean) map.get("status")) {
                    DialogUtil.showNoticeDialog(context, "登录错误", (String) map.get("msg"));
                } else {
                    HashMap<String, Object> mapData = (HashMap<String, Object>) map.get("data");
                    String uid = (String) mapData.get("uid");
                    boolean isSetPayPwd = (boolean) mapData.get("isSetPayPwd");
                    String userAccount = (String) mapData.get("username");
                    String nickname = (String) mapData.get("nickname");
                    String token = (String) mapData.get("token");
                    // 存储登录信息
                    SharedPreferencesHelper.getInstance().putData("uid", uid);
                    SharedPreferencesHelper.getInstance().putData("token", token);
                    SharedPreferencesHelper.getInstance().putData("nickname", nickname);
                    SharedPreferencesHelper.getInstance().putData("username", userAccount);
                    SharedPreferencesHelper.getInstance().putData("isSetPayPwd", isSetPayPwd);
                    // 加载地址
                    mWebView.loadUrl(Constant.BASE_URL + "/#/user/my");
                    // 登录成功要做的一些处理
                    new TaskLoginFinishAsync().execute();
                    MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent(23);
                    EventBus.getDefault().post(messageFragmentEvent);
                    setResult(RESULT_OK);
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on every non-null result, including success and caught exceptions.
            btnLogin.setEnabled(true);
        }
    }

    /**
     * Adds nothing to Handler's message handling; it serves only to post the delayed countdown
     * runnables.
     */
    private class myHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Shows the phone-state hint; the confirm button opens the app settings screen, and both
     * buttons dismiss the dialog through the builder.
     */
    private void showSuccessDialog() {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint))
                .setContent(getString(R.string.imei_hint))
                .setConfirmButton(getResources().getString(R.string.leave_for), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到应用设置界面
                        PermissionUtil.toAppSetting(SMSLoginActivity.this);
                        builder.dismiss();
                    }
                })
                .setCancelButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                }).show();
    }
}
