/*
 * Runs a two-step wizard for either account registration or password recovery, chosen by the
 * "validateType" extra, with the screen title taken from the "title" extra. Each step is a
 * StepFragment added to the fl container with a type and up to three field hints. The fragment
 * reports its field values through onStepDataChanged, which records the current step and values
 * and enables the shared submit button only when that step's checks and the agreement checkbox
 * pass. Submitting sends a RegisterReq or PasswordResetReq on a LoadDialogTask. A successful step
 * one adds the step-two fragment; a successful step two finishes the activity, after saving login
 * data for registration or showing the server message for recovery.
 */
package me.zalverel.module.user.loginRegister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.PasswordResetReq;
import me.zalverel.bean.RegisterReq;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.DialogUtil;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.task.FragmentEventTask;
import me.zalverel.task.LoadDialogTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户账号注册、找回密码 Activity
 */

public class ValidateActivity extends HciActivity implements View.OnClickListener,
        StepFragment.Listener {
    private String validateType;
    private String title;

    private TextView titleView;
    private CheckBox agreeCheckBox;
    private TextView submitField;
    /**
     * Stays null until the first onStepDataChanged call. While it is null, the submit click and
     * the checkbox listener do nothing.
     */
    private String step;
    /**
     * These values persist across steps, because the step-two requests resend the phone, code and
     * invite code entered in step one.
     */
    private String phone;
    private String code;
    private String inviteCode;
    private String nickname;
    private String password;
    private String confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate);
        // Must come before initView, which branches on validateType and shows the title.
        readIntent();
        initView();
    }

    private void readIntent() {
        validateType = getIntent().getStringExtra("validateType");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        super.initView();
        submitField = (TextView) findViewById(R.id.tvSubmit);
        titleView = (TextView) findViewById(R.id.tvTitle);
        agreeCheckBox = (CheckBox) findViewById(R.id.cbCheck);
        findViewById(R.id.divider).setVisibility(View.GONE);

        // Re-runs the current step's checks against the stored values, so ticking or unticking the
        // box updates the button without new input. Unlike onStepDataChanged, it shows no mismatch
        // toast, and the equals test alone covers a length difference.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if ("registerStepOne".equals(step)) { //注册第一步按钮变色逻辑
                    if (phone.length() < 11 || !PhoneInfoUtils.isPhoneNumber(phone)) {
                        disableSubmit();
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        disableSubmit();
                        return;
                    }
                    if (!checked) {
                        disableSubmit();
                        return;
                    }
                    enableSubmit();
                } else if ("registerStepTwo".equals(step)) { //注册第二步按钮变色逻辑
                    if (TextUtils.isEmpty(nickname)) {
                        disableSubmit();
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        disableSubmit();
                        return;
                    }
                    if (password.length() < 6) {
                        disableSubmit();
                        return;
                    }
                    if (TextUtils.isEmpty(confirmPassword)) {
                        disableSubmit();
                        return;
                    }
                    if (!password.equals(confirmPassword)) {
                        disableSubmit();
                        return;
                    }
                    if (!checked) {
                        disableSubmit();
                        return;
                    }
                    enableSubmit();
                } else if ("forgotStepOne".equals(step)) {  //忘记密码第一步按钮变色逻辑
                    if (phone.length() < 11 || !PhoneInfoUtils.isPhoneNumber(phone)) {
                        disableSubmit();
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        disableSubmit();
                        return;
                    }
                    if (!checked) {
                        disableSubmit();
                        return;
                    }
                    enableSubmit();
                } else if ("forgotStepTwo".equals(step)) {    //忘记密码第二步按钮变色逻辑
                    if (TextUtils.isEmpty(password)) {
                        disableSubmit();
                        return;
                    }
                    if (password.length() < 6) {
                        disableSubmit();
                        return;
                    }
                    if (TextUtils.isEmpty(confirmPassword)) {
                        disableSubmit();
                        return;
                    }
                    if (!password.equals(confirmPassword)) {
                        disableSubmit();
                        return;
                    }
                    if (!checked) {
                        disableSubmit();
                        return;
                    }
                    enableSubmit();
                }
            }
        });
        findViewById(R.id.tvAgreement).setOnClickListener(this);
        submitField.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        // Any other validateType adds no fragment, so no step is ever reported and the submit
        // button does nothing.
        if ("register".equals(validateType)) {
            showRegisterStepOne();
        } else if ("forgot".equals(validateType)) {
            showForgotStepOne();
        }
        titleView.setText(title);
    }

    private void showRegisterStepOne() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StepFragment fragment = new StepFragment();
        Bundle args = new Bundle();
        // "type" is the key every step check branches on, after StepFragment passes it back
        // through onStepDataChanged.
        args.putString("type", "registerStepOne");
        args.putString("top", "请输入手机号");
        args.putString("center", "请输入验证码");
        args.putString("bottom", "请输入邀请码");
        fragment.setArguments(args);

        // Uses add rather than replace, so when step two is added to the same container, the
        // step-one fragment stays in it too.
        transaction.add(R.id.fl, fragment);
        transaction.commit();
    }


    private void showRegisterStepTwo() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StepFragment fragment = new StepFragment();
        Bundle args = new Bundle();
        args.putString("type", "registerStepTwo");
        args.putString("top", "取个昵称 , 如 : 张三");
        args.putString("center", "密码长度为6-8位");
        args.putString("bottom", "再次输入密码");
        fragment.setArguments(args);

        transaction.add(R.id.fl, fragment);
        transaction.commit();
    }

    private void showForgotStepOne() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StepFragment fragment = new StepFragment();
        Bundle args = new Bundle();
        args.putString("type", "forgotStepOne");
        args.putString("top", "请输入手机号");
        args.putString("center", "请输入验证码");
        // The forgot flow has no invite-code field, so no "bottom" hint is passed.
        fragment.setArguments(args);

        transaction.add(R.id.fl, fragment);
        transaction.commit();
    }

    private void showForgotStepTwo() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StepFragment fragment = new StepFragment();
        Bundle args = new Bundle();
        // Step two of recovery passes no "top" hint; only the center and bottom values are used
        // for this type.
        args.putString("type", "forgotStepTwo");
        args.putString("center", "密码长度为6-8位");
        args.putString("bottom", "再次输入密码");
        fragment.setArguments(args);

        transaction.add(R.id.fl, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;

            case R.id.tvSubmit:
                // Dispatches on the step last reported by a fragment. After a successful step one,
                // step changes only once the step-two fragment reports its own type.
                if ("registerStepOne".equals(step)) {
                    submitRegisterStepOne();
                } else if ("registerStepTwo".equals(step)) {
                    submitRegisterStepTwo();
                } else if ("forgotStepOne".equals(step)) {
                    submitForgotStepOne();
                } else if ("forgotStepTwo".equals(step)) {
                    submitForgotStepTwo();
                }
                break;

            case R.id.tvAgreement:
                openLicense();
                break;

            default:
                break;
        }
    }


    //点击查看服务协议
    public void openLicense() {
        Bundle bundle = new Bundle();
        bundle.putString("title", HciApplication.getAppContext().getString(R.string.title_license));
        // Reads the agreement URL from UserPrefs under "protocol_license", with an empty string as
        // the default.
        bundle.putString("webUrl", UserPrefs.getInstance().get("protocol_license", "").toString());
        Intent intent = new Intent(this, SingleWebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    //可以点击提交按钮
    private void enableSubmit() {
        submitField.setEnabled(true);
        submitField.setBackground(getResources().getDrawable(R.drawable.btn_w303_h48_scff0492ff_ecff6345b7_r24_bg));
    }

    //不可以点击提交按钮
    private void disableSubmit() {
        submitField.setEnabled(false);
        submitField.setBackground(getResources().getDrawable(R.drawable.btn_w303_h48_c29999999_r24_bg));
    }

    @Override
    public void onStepDataChanged(String type, String top, String center, String bottom) {
        // Stores the reported type as the current step, saves the values for that step, and then
        // runs the checks in order; the first check that fails disables submit and returns.
        this.step = type;
        if ("registerStepOne".equals(step)) {  //注册第一步提交Button逻辑判断
            phone = top;
            code = center;
            inviteCode = bottom;
            if (top.length() < 11 || !PhoneInfoUtils.isPhoneNumber(top)) {
                disableSubmit();
                return;
            }
            if (TextUtils.isEmpty(center)) {
                disableSubmit();
                return;
            }
            if (!agreeCheckBox.isChecked()) {
                disableSubmit();
                return;
            }
            enableSubmit();
        } else if ("registerStepTwo".equals(step)) { //注册第二步提交Button逻辑判断
            nickname = top;
            password = center;
            confirmPassword = bottom;
            if (TextUtils.isEmpty(top)) {
                disableSubmit();
                return;
            }
            if (TextUtils.isEmpty(center)) {
                disableSubmit();
                return;
            }
            if (center.length() < 6) {
                disableSubmit();
                return;
            }
            if (TextUtils.isEmpty(bottom)) {
                disableSubmit();
                return;
            }
            // Comparing lengths first keeps the mismatch toast quiet while the confirmation is
            // still shorter. For example, with password "abcdef", typing "abc" only disables the
            // button, while "abcdeg" shows the toast.
            if (center.length() != bottom.length()) {
                disableSubmit();
                return;
            }
            if (!center.equals(bottom)) {
                ToastUtil.show(HciApplication.getAppContext(), R.string.password2ErrorPrompt, 0, new boolean[]{true});
                disableSubmit();
                return;
            }
            if (!agreeCheckBox.isChecked()) {
                disableSubmit();
                return;
            }
            // Clears any mismatch toast still showing once both entries match and every check
            // passes.
            ToastUtil.cancel();
            enableSubmit();
        } else if ("forgotStepOne".equals(step)) {   //找回密码第一步提交Button逻辑判断
            phone = top;
            code = center;
            if (top.length() < 11 || !PhoneInfoUtils.isPhoneNumber(top)) {
                disableSubmit();
                return;
            }
            if (TextUtils.isEmpty(center)) {
                disableSubmit();
                return;
            }
            if (!agreeCheckBox.isChecked()) {
                disableSubmit();
                return;
            }
            enableSubmit();
        } else if ("forgotStepTwo".equals(step)) {  //找回密码第二步提交Button逻辑判断
            password = center;
            confirmPassword = bottom;
            if (TextUtils.isEmpty(center)) {
                disableSubmit();
                return;
            }
            if (center.length() < 6) {
                disableSubmit();
                return;
            }
            if (TextUtils.isEmpty(bottom)) {
                disableSubmit();
                return;
            }
            if (center.length() != bottom.length()) {
                disableSubmit();
                return;
            }
            if (!center.equals(bottom)) {
                ToastUtil.show(HciApplication.getAppContext(), R.string.password2ErrorPrompt, 0, new boolean[]{true});
                disableSubmit();
                return;
            }
            if (!agreeCheckBox.isChecked()) {
                disableSubmit();
                return;
            }
            ToastUtil.cancel();
            enableSubmit();
        }
    }

    private void submitRegisterStepOne() {
        // Disabled before the request so a second tap cannot send it twice. RegisterTask turns the
        // button back on when the request fails.
        disableSubmit();
        RegisterReq request = new RegisterReq(phone, code, inviteCode, 1);
        new RegisterTask(request).execute();
    }

    private void submitForgotStepOne() {
        disableSubmit();
        PasswordResetReq request = PasswordResetReq.getInstance_Loginpwd(phone, code, 1);
        new ResetPasswordTask(request).execute();
    }

    private void submitRegisterStepTwo() {
        disableSubmit();
        // The step-two request resends the stored step-one phone, code and invite code with the
        // nickname. It sends confirmPassword, which the checks have made equal to password.
        RegisterReq request = new RegisterReq(phone, code, inviteCode, 2, nickname, confirmPassword);
        new RegisterTask(request).execute();
    }

    private void submitForgotStepTwo() {
        disableSubmit();
        // Like registration, step two resends the phone and code stored from step one along with
        // the new password.
        PasswordResetReq request = PasswordResetReq.getInstance_Loginpwd(phone, code, 2, confirmPassword);
        new ResetPasswordTask(request).execute();
    }

    //注册网络请求task
    class RegisterTask extends LoadDialogTask {

        private RegisterReq request;

        public RegisterTask(RegisterReq request) {
            super(ValidateActivity.this, R.string.registerLoading, true);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return registerInBackground(voids);
        }

        protected HashMap<String, Object> registerInBackground(Void... voids) {
            User user = User.getInstance();
            return user.register(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Network availability is checked when the result arrives. An unavailable network or a
            // null result shows the network toast and re-enables submit.
            if (NetworkUtil.isNetworkAvailable(ValidateActivity.this) && result != null) {
                if (result.containsKey("status") && (boolean) result.get("status")) {
                    // After step one succeeds, the step-two fragment is added. The button stays
                    // disabled until that fragment reports valid values, and its label changes to
                    // the step-two text.
                    if (request.getStep() == 1) {
                        showRegisterStepTwo();
                        disableSubmit();
                        submitField.setText(R.string.registerStep2);
                    } else {
                        // After step two succeeds, the uid, token, nickname and username from the
                        // "data" map are saved in UserPrefs. An EventBus event and a
                        // FragmentEventTask follow, and the activity finishes with RESULT_OK.
                        HashMap map = (HashMap) result.get("data");
                        UserPrefs.getInstance().put("uid", map.get("uid"));
                        UserPrefs.getInstance().put("token", map.get("token"));
                        UserPrefs.getInstance().put("nickname", map.get("nickname"));
                        UserPrefs.getInstance().put("username", map.get("username"));
                        EventBus.getDefault().post(new MessageFragmentEvent(23));  //发送全局消息更新事件
                        new FragmentEventTask().execute();
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    DialogUtil.showMessage(ValidateActivity.this, HciApplication.getAppContext().getString(R.string.title_register), result.get("msg").toString());
                    enableSubmit();
                }
            } else {
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, 0, new boolean[]{true});
                enableSubmit();
            }
        }
    }

    class ResetPasswordTask extends LoadDialogTask {

        private PasswordResetReq request;

        public ResetPasswordTask(PasswordResetReq request) {
            super(ValidateActivity.this, R.string.passwordResetLoading, true);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return resetPasswordInBackground(voids);
        }

        protected HashMap<String, Object> resetPasswordInBackground(Void... voids) {
            User user = User.getInstance();
            return user.resetPassword(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);

            // Unlike RegisterTask, this task does no network check. It treats a null result as a
            // network failure and any other non-success result as a server error whose "msg" goes
            // to a dialog.
            if (result != null && result.containsKey("status") && (boolean) result.get("status")) {
                if (request.getStep() == 1) {
                    showForgotStepTwo();
                    disableSubmit();
                    submitField.setText(R.string.forgotStep2);
                } else {
                    // A successful step two shows the server's "msg" as a toast and finishes
                    // without setting a result.
                    ToastUtil.show(HciApplication.getAppContext(), result.get("msg").toString(), 0, new boolean[]{true});
                    finish();
                }
            } else if (result == null) {
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, 0, new boolean[]{true});
                enableSubmit();
            } else {
                DialogUtil.showMessage(ValidateActivity.this, HciApplication.getAppContext().getString(R.string.title_forgot), result.get("msg").toString());
                enableSubmit();
            }
        }
    }
}
