/*
 * Shows one step of a form that has up to three text boxes, driven entirely by its arguments.
 * Every keystroke in a visible box sends the step type and all three texts to the host activity,
 * which must implement Listener. On the two step-one types, the code button checks the phone
 * number and runs SmsCodeTask. A successful request starts a one-second Handler countdown whose
 * remaining seconds live in the button's tag. The button stays disabled from the tap until the
 * countdown ends or the request fails.
 */
package me.zalverel.module.user.loginRegister;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.ToastUtil;

/**
 * 注册、找回密码的一步：上中下三个输入框，提示语由参数 top、center、bottom 给出（没给的不显示），
 * 每次输入都把 type 和三个框的内容交给宿主（Listener）。第一步（registerStepOne、forgotStepOne）
 * 中间是短信验证码，带获取验证码按钮；第二步中间和下面是密码。
 */
public class StepFragment extends BaseFragment implements View.OnClickListener {

    public interface Listener {
        void onStepDataChanged(String type, String top, String center, String bottom);
    }

    private String type;
    private EditText topInput;
    private EditText centerInput;
    private EditText bottomInput;
    private TextView getCodeButton;
    private Listener listener;
    private Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Listener, otherwise this cast throws ClassCastException
        // on attach.
        listener = (Listener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_step, container, false);
        Bundle args = getArguments();
        // The fragment must be created with arguments that include "type"; without arguments
        // getArguments returns null and this line fails.
        type = args.getString("type");
        topInput = (EditText) rootView.findViewById(R.id.etTop);
        centerInput = (EditText) rootView.findViewById(R.id.etCenter);
        bottomInput = (EditText) rootView.findViewById(R.id.etBottom);
        getCodeButton = (TextView) rootView.findViewById(R.id.tvGetCode);
        initInput(topInput, args.getString("top"));
        initInput(centerInput, args.getString("center"));
        initInput(bottomInput, args.getString("bottom"));
        // Any other type, including a missing one, is treated as a password step.
        if ("registerStepOne".equals(type) || "forgotStepOne".equals(type)) {
            topInput.setInputType(InputType.TYPE_CLASS_PHONE);
            centerInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            getCodeButton.setVisibility(View.VISIBLE);
            getCodeButton.setOnClickListener(this);
        } else {
            centerInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            bottomInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        return rootView;
    }

    private void initInput(EditText input, String hint) {
        // Hiding the parent container removes the whole row. No watcher is added, so a hidden box
        // never triggers a callback and is always reported with its empty text.
        if (TextUtils.isEmpty(hint)) {
            ((View) input.getParent()).setVisibility(View.GONE);
            return;
        }
        input.setHint(hint);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // All three boxes are sent, not just the edited one, so the host can judge the
                    // whole step from any single change.
                    listener.onStepDataChanged(type, topInput.getText().toString(),
                            centerInput.getText().toString(), bottomInput.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvGetCode) {
            String phone = topInput.getText().toString();
            // The number must have at least 11 characters and pass PhoneInfoUtils.isPhoneNumber;
            // otherwise a toast is shown and no request is sent.
            if (phone.length() < 11 || !PhoneInfoUtils.isPhoneNumber(phone)) {
                ToastUtil.show(HciApplication.getAppContext(), R.string.phoneErrorPrompt, 0, new boolean[]{true});
                return;
            }
            // Disabling before the request stops repeated taps from sending more; each failure
            // path below enables it again.
            getCodeButton.setEnabled(false);
            // Any type other than registerStepOne means forgotStepOne here, because the button is
            // only wired on those two types.
            SmsGetReq request = "registerStepOne".equals(type) ? SmsGetReq.getInstance_Register(phone)
                    : SmsGetReq.getInstance_Reveiveloginpwd(phone);
            new SmsCodeTask(request).execute();
        }
    }

    //获取短信验证码task
    class SmsCodeTask extends LoadDialogTask {

        private SmsGetReq request;

        public SmsCodeTask(SmsGetReq request) {
            super(StepFragment.this.getContext(), R.string.GetSmsCodeLoading, true);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return User.getInstance().GetSms(request);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // Network availability is checked again after the call; no network or a null result is
            // reported as a network error without reading the map.
            if (NetworkUtil.isNetworkAvailable(getContext()) && result != null) {
                // A missing or false status counts as failure and shows the server's msg in a
                // dialog.
                if (result.containsKey("status") && (boolean) result.get("status")) {
                    startCountdown();
                } else {
                    DialogUtil.showMessage(getContext(), HciApplication.getAppContext().getString(R.string.SmsCodeGetErrorStr), result.get("msg").toString());
                    getCodeButton.setEnabled(true);
                }
            } else {
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception, 0, new boolean[]{true});
                getCodeButton.setEnabled(true);
            }
        }
    }

    //验证码倒计时
    private void startCountdown() {
        // The tag holds the seconds left. Starting at 180, the first tick one second later shows
        // 179. When the decrement reaches 0, about 180 seconds after success, the button is
        // enabled again with its normal text and color.
        getCodeButton.setTag(180);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = Integer.parseInt(getCodeButton.getTag().toString());
                if (--count > 0) {
                    getCodeButton.setTag(count);
                    getCodeButton.setText(HciApplication.getAppContext().getString(R.string.sendCodeWait, count));
                    getCodeButton.setTextColor(Color.parseColor("#9B9B9B"));
                    // The same Runnable posts itself again, so each successful request drives one
                    // countdown chain.
                    handler.postDelayed(this, 1000);
                } else {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(Color.parseColor("#067EE7"));
                    getCodeButton.setText(R.string.SmsCodeGetStr);
                }
            }
        }, 1000);
    }
}
