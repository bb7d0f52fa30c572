/*
 * Shows a phone field and a second input whose behaviour depends on the "position" argument. At 0
 * that input takes at most six digits and a get-code button is shown; at 1 it takes at most eight
 * characters and a forgot link opens ValidateActivity. Every edit in either field is reported,
 * with the position, to the host activity, which must implement OnInputChangeListener. The
 * get-code button sends an SMS request through User on a LoadDialogTask. On success a countdown
 * keeps the button disabled and stores the seconds left in the button's tag, which the phone
 * watcher reads so it does not re-enable the button mid-countdown.
 */
package me.zalverel.module.user.loginRegister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.DialogUtil;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.task.LoadDialogTask;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    /**
     * Read from the arguments. Only 0 and 1 are handled in initView; any other value leaves the
     * get-code button and the forgot link as the layout defines them.
     */
    private int position;
    private TextView forgetView;
    private View rootView;
    private TextView getCodeButton;
    private String codeHint;
    /**
     * Assigned in onAttach by casting the activity, so a host that does not implement the
     * interface fails there with a ClassCastException.
     */
    private LoginFragment.OnInputChangeListener listener;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment; the countdown runnables run on that thread.
     */
    private LoginFragment.CountdownHandler handler = new LoginFragment.CountdownHandler();

    /**
     * Receives the fragment's position and the current text of both fields after each change to
     * either one.
     */
    public interface OnInputChangeListener {
        void onInputChanged(int position, String phone, String code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so that position and codeHint are set before onCreateView calls
        // initView.
        readArguments();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (LoginFragment.OnInputChangeListener) getActivity();
    }

    /**
     * Runs only once per fragment instance, because onCreateView calls it only when rootView is
     * first inflated.
     */
    protected void initView() {
        phoneInput = (EditText) rootView.findViewById(R.id.etAccount);
        phoneInput.addTextChangedListener(new LoginFragment.PhoneTextWatcher());
        codeInput = (EditText) rootView.findViewById(R.id.etBottomLeft);
        codeInput.addTextChangedListener(new LoginFragment.CodeTextWatcher());
        forgetView = (TextView) rootView.findViewById(R.id.tvForget);
        forgetView.setOnClickListener(this);
        getCodeButton = (TextView) rootView.findViewById(R.id.tvGetCode);
        getCodeButton.setOnClickListener(this);
        codeInput.setHint(codeHint);

        if (position == 0) {
            getCodeButton.setVisibility(View.VISIBLE);
            codeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (1 == position) {
            codeInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
            forgetView.setVisibility(View.VISIBLE);
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments, position stays 0 and codeHint stays null, so the fragment sets up the
        // get-code mode with no hint.
        if (args != null) {
            position = args.getInt("position");
            codeHint = args.getString("bottomLeft");
        }
    }

    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (null != listener)
                listener.onInputChanged(position, phoneInput.getText().toString(), codeInput.getText().toString());

            // The get-code button matters only at position 0. It turns blue and clickable only for
            // an 11-or-more-character string that PhoneInfoUtils accepts, and no countdown is running.
            if (position == 0) {
                if (phoneInput.getText().toString().length() < 11 || !PhoneInfoUtils
                        .isPhoneNumber(phoneInput.getText().toString())) {
                    getCodeButton.setTextColor(Color.parseColor("#9B9B9B"));
                    getCodeButton.setEnabled(false);
                    return;
                }
                // The tag holds the seconds left, as set by startCountdown, and is null before any
                // countdown. For example, a tag of 42 returns here, so a valid number typed
                // mid-countdown leaves the button disabled.
                Object remaining = getCodeButton.getTag();
                if (remaining != null && Integer.parseInt(remaining.toString()) > 0) {
                    return;
                }
                getCodeButton.setTextColor(Color.parseColor("#067EE7"));
                getCodeButton.setEnabled(true);
            }
        }


        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    private class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (null != listener)
                listener.onInputChanged(position, phoneInput.getText().toString(), codeInput.getText().toString());
        }


        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same tree and the text
        // watchers and click listeners are not registered twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGetCode:
                requestSmsCode();
                break;
            case R.id.tvForget:
                // ValidateActivity maps validateType "forgot" to its forgot-password step-one
                // screen and shows the title extra as its heading.
                Intent intent = new Intent(getContext(), ValidateActivity.class);
                intent.putExtra("validateType", "forgot");
                intent.putExtra("title", "忘记密码");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //请求短信验证码
    public void requestSmsCode() {
        String phone = phoneInput.getText().toString();
        // Repeats the phone watcher's test, because requestSmsCode is public and can be called
        // without a button tap.
        if (phone.length() < 11 || !PhoneInfoUtils.isPhoneNumber(phone)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.phoneErrorPrompt, 0, new boolean[]{true});
            return;
        }
        // Disabled before the request so a second tap cannot start a second task; onPostExecute
        // turns it back on when the request fails.
        getCodeButton.setEnabled(false);
        SmsCodeTask task = new SmsCodeTask(new SmsGetReq(phone, "login"));
        task.execute();
    }


    //获取短信验证码task
    class SmsCodeTask extends LoadDialogTask {

        private SmsGetReq request;

        public SmsCodeTask(SmsGetReq request) {
            super(LoginFragment.this.getContext(), R.string.GetSmsCodeLoading, true);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return getSmsInBackground(voids);
        }

        protected HashMap<String, Object> getSmsInBackground(Void... voids) {
            User user = User.getInstance();
            return user.GetSms(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Network availability is checked when the result arrives. An unavailable network or a
            // null result both show the network toast and let the user tap again.
            if (NetworkUtil.isNetworkAvailable(getContext()) && result != null) {
                // Success needs a "status" key holding true. Any other result shows the server's
                // "msg" in a dialog and restores the button's label.
                if (result.containsKey("status") && (boolean) result.get("status")) {
                    startCountdown();
                } else {
                    DialogUtil.showMessage(getContext(), HciApplication.getAppContext().getString(R.string.SmsCodeGetErrorStr), result.get("msg").toString());
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.SmsCodeGetStr);
                }
            } else {
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, 0, new boolean[]{true});
                getCodeButton.setEnabled(true);
            }
        }
    }


    //验证码倒计时
    public void startCountdown() {
        // Starts at 180. The first tick, after one second, decrements to 179 and shows it. The
        // tick at 179 s shows 1, and the tick at 180 s reaches 0, resets the tag to 0 and restores
        // the enabled look and the label.
        getCodeButton.setTag(180);
        getCodeButton.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = Integer.parseInt(getCodeButton.getTag().toString());
                if (--count > 0) {
                    getCodeButton.setTag(count);
                    getCodeButton.setText(HciApplication.getAppContext().getString(R.string.sendCodeWait, count));
                    getCodeButton.setTextColor(Color.parseColor("#9B9B9B"));
                    // Reposts the same runnable, so there is only one countdown chain as long as
                    // startCountdown is not called again while one is running.
                    handler.postDelayed(this, 1000);
                } else {
                    getCodeButton.setTag(0);
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(Color.parseColor("#067EE7"));
                    getCodeButton.setText(R.string.SmsCodeGetStr);
                }
            }
        }, 1000);
    }

    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
