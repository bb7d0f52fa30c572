/*
 * Lets the signed-in user change their password: it checks the old, new and confirm fields
 * locally, then sends the old and new passwords with the stored uid and token from a background
 * task. On success it shows the server message, pops the whole back stack, clears the stored uid,
 * token and unread count, and posts MessageUserEvent(5). On failure it shows a network toast or
 * the server message in a dialog and re-enables submitting.
 */
package me.zalverel.module.user.personalSetting.changePWD;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.resp.PasswordModifyReq;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class UserModifyPasswordFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    //旧密码
    private EditText editOldPassword;
    //新密码
    private EditText editNewPassword;
    //确认新密码
    private EditText editConfirmNewPassword;
    //提交点击
    private View viewSubmit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once and kept in rootView, so coming back to this
        // fragment reuses the same view and its typed field contents, while initData still runs on
        // every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_modify_password, container, false);
            initViewListener(rootView, null);
            initView();
        }
        initData();
        return rootView;
    }

    private void initView() {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.title_userModifyPwd);
        editOldPassword = rootView.findViewById(R.id.editOldPassword);
        editNewPassword = rootView.findViewById(R.id.editNewPassword);
        editConfirmNewPassword = rootView.findViewById(R.id.editConfirmNewPassword);
        viewSubmit = rootView.findViewById(R.id.viewSubmit);
        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        viewSubmit.setOnClickListener(this);
        // Giving the root view a click listener makes it consume taps on its empty areas, so they
        // do not reach views laid out beneath it; onClick has no case for it.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back: {
                back();
                break;
            }
            case R.id.viewSubmit: {
                modifyPassword();
                break;
            }
        }
    }

    /**
     * 返回
     */
    public void back() {
        getFragmentManager().popBackStack();
    }

    /**
     * 修改密码
     */
    public void modifyPassword() {
        //检查旧密码
        String oldPassword = editOldPassword.getText().toString();
        // The checks run in a fixed order and stop at the first failure, so only one prompt shows
        // at a time; the old password is only checked for being non-empty.
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.show(HciApplication.getContext(), R.string.passwordNullPrompt, Toast.LENGTH_SHORT, true);
            return;
        }
        //检查新密码
        String newPassword = editNewPassword.getText().toString();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show(HciApplication.getContext(), R.string.passwordNewErrorPrompt, Toast.LENGTH_SHORT, true);
            return;
        }
        // Length counts characters, spaces included: "abc12" (5) is rejected, "abc123" (6) passes.
        if (newPassword.length() < 6) {
            ToastUtil.show(HciApplication.getContext(), R.string.passwordLengthLess6Prompt, Toast.LENGTH_SHORT, true);
            return;
        }
        //检查确认新密码
        String confirmNewPassword = editConfirmNewPassword.getText().toString();
        if (TextUtils.isEmpty(confirmNewPassword)) {
            ToastUtil.show(HciApplication.getContext(), R.string.passwordConfirmNullPrompt, Toast.LENGTH_SHORT, true);
            return;
        }
        //检查二次密码
        if (!newPassword.equals(confirmNewPassword)) {
            ToastUtil.show(HciApplication.getContext(), R.string.password2ErrorPrompt, Toast.LENGTH_SHORT, true);
            return;
        }
        //提交
        viewSubmit.setEnabled(false);
        // Prefixing "" turns whatever getData returns into a String; a null result would become
        // the text "null".
        String uid = "" + SharedPreferencesHelper.getInstance().getData("uid", "");
        String token = "" + SharedPreferencesHelper.getInstance().getData("token", "");
        PasswordModifyReq passwordModifyReq = new PasswordModifyReq(uid, token, oldPassword, newPassword);
        passwordModifyAsync modifyAsync = new passwordModifyAsync(passwordModifyReq);
        modifyAsync.execute();
    }

    class passwordModifyAsync extends ApiBaseAsyncTask {
        private PasswordModifyReq passwordModifyReq;

        public passwordModifyAsync(PasswordModifyReq passwordModifyReq) {
            super(UserModifyPasswordFragment.this.getContext(), R.string.passwordModifyLoading, true);
            this.passwordModifyReq = passwordModifyReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return User.getInstance().modifyPassword(passwordModifyReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> resultMap) {
            super.onPostExecute(resultMap);
            // 检测网络是否可用,如果不可用或没有结果，弹出提示
            if (!NetworkUtil.isNetworkAvailable(UserModifyPasswordFragment.this.getContext()) || resultMap == null) {
                ToastUtil.show(HciApplication.getContext(), R.string.net_exception, Toast.LENGTH_SHORT, true);
                viewSubmit.setEnabled(true);
                return;
            }
            //判断密码修改是否成功
            if (resultMap.containsKey("status") && (boolean) resultMap.get("status")) {
                ToastUtil.show(HciApplication.getContext(), resultMap.get("msg").toString(), Toast.LENGTH_SHORT, true);
                // Popping with null and POP_BACK_STACK_INCLUSIVE removes every back-stack entry,
                // not only this one; the stored session is then cleared, so later reads find an
                // empty uid and token.
                UserModifyPasswordFragment.this.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);//清除回退栈
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                SharedPreferencesHelper.getInstance().putData("unRead", 0);
                EventBus.getDefault().post(new MessageUserEvent(5));
                return;
            }
            // Any response without a true status ends here, showing the server's "msg" in a dialog
            // titled like this screen.
            DialogUtil.showNoticeDialog(UserModifyPasswordFragment.this.getContext(), HciApplication.getContext().getString(R.string.title_userModifyPwd), resultMap.get("msg").toString());
            viewSubmit.setEnabled(true);
            return;
        }
    }

    /**
     * 数据初始化
     */
    public void initData() {

    }
}
