/*
 * Change-password screen shown as a fragment. submit checks the three fields locally, then
 * ModifyPasswordTask sends the old and new password with the stored uid and token. The submit view
 * stays disabled while a request is in flight and is re-enabled on each failure path. On success
 * the task clears the fragment back stack, blanks the stored credentials, posts a MessageUserEvent
 * and finishes the host activity.
 */
package me.zalverel.module.user.personalSetting.password;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.resp.PasswordModifyReq;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.task.LoadDialogTask;

public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private View submitView;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused on later onCreateView calls, so views
        // and listeners are bound only once, while initData still runs every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.view_modify_password, container, false);
            this.initViewListener(rootView, null);
            initView();
        }

        initData();

        return rootView;
    }

    protected void initView() {
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(R.string.title_userModifyPwd);
        oldPasswordEdit = rootView.findViewById(R.id.editOldPassword);
        newPasswordEdit = rootView.findViewById(R.id.editNewPassword);
        confirmPasswordEdit = rootView.findViewById(R.id.editConfirmNewPassword);

        submitView = rootView.findViewById(R.id.viewSubmit);

        rootView.findViewById(R.id.img_back).setOnClickListener(this);
        submitView.setOnClickListener(this);
        // The root gets a listener with no matching case in onClick, so taps on empty areas are
        // consumed by it.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                goBack();
                break;
            case R.id.viewSubmit:
                this.submit();
                break;
        }
    }

    public void goBack(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Checks stop at the first failure, each with its own message: old password empty, new
     * password empty, new password shorter than 6 characters, confirmation empty, confirmation
     * different from the new password. For example, 'abc12' fails the length check and 'abc123'
     * passes it.
     */
    public void submit(){
        String oldPwd = oldPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(oldPwd)){
            ToastUtil.show(HciApplication.getAppContext(), R.string.passwordNullPrompt,
                    Toast.LENGTH_SHORT, new boolean[]{true});
            return;
        }

        String newPassword = newPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(newPassword)){
            ToastUtil.show(HciApplication.getAppContext(), R.string.passwordNewErrorPrompt,
                    Toast.LENGTH_SHORT, new boolean[]{true});
            return;
        }
        if (newPassword.length() < 6) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.passwordLengthLess6Prompt,
                    Toast.LENGTH_SHORT, new boolean[]{true});
            return;
        }

        String confirmPassword = confirmPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(confirmPassword)){
            ToastUtil.show(HciApplication.getAppContext(), R.string.passwordConfirmNullPrompt,
                    Toast.LENGTH_SHORT, new boolean[]{true});
            return;
        }

        if (!newPassword.equals(confirmPassword)){
            ToastUtil.show(HciApplication.getAppContext(), R.string.password2ErrorPrompt,
                    Toast.LENGTH_SHORT, new boolean[]{true});
            return;
        }

        // Disabled before the task starts so a second tap cannot send another request;
        // onPostExecute re-enables it on every failure path.
        submitView.setEnabled(false);
        // Concatenating with an empty string turns the stored Object into a String for the
        // request.
        String userId = "" + UserPrefs.getInstance().get("uid", "");
        String token = "" + UserPrefs.getInstance().get("token", "");
        PasswordModifyReq req = new PasswordModifyReq(userId, token, oldPwd, newPassword);
        new ModifyPasswordTask(req).execute();
    }

    public void initData(){

    }

    class ModifyPasswordTask extends LoadDialogTask {

        private PasswordModifyReq request;

        public ModifyPasswordTask(PasswordModifyReq request){
            // The loading message and flag are handed to LoadDialogTask, and the fragment's
            // context is captured at construction.
            super(ModifyPasswordFragment.this.getContext(), R.string.passwordModifyLoading, true);
            this.request = request;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return requestModify(params);
        }

        protected HashMap<String, Object> requestModify(Void... params) {
            return User.getInstance().modifyPassword(request);
        }

        /**
         * The base onPostExecute runs before the result is read. Network availability is checked
         * again at completion, so no network or a null result shows the network error. A non-null
         * result whose status is true logs out, and any other result shows its msg in a dialog.
         */
        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (NetworkUtil.isNetworkAvailable(ModifyPasswordFragment.this.getContext()) && result != null){
                // status must be present and true, and the cast expects a boolean value under that
                // key.
                if (result.containsKey("status") && (boolean) result.get("status")) {
                    ToastUtil.show(HciApplication.getAppContext(), result.get("msg").toString(),
                            Toast.LENGTH_SHORT, new boolean[]{true});
                    //清空回退栈并退出登录
                    getActivity().getSupportFragmentManager().popBackStack(null, 1);
                    // popBackStack with a null name and flag 1
                    // (FragmentManager.POP_BACK_STACK_INCLUSIVE) removes every back-stack entry.
                    // uid and token are then blanked and the unread count is reset to 0, so the
                    // stored session is gone.
                    UserPrefs.getInstance().put("uid", "");
                    UserPrefs.getInstance().put("token", "");
                    UserPrefs.getInstance().put("unRead", 0);
                    // EventBus subscribers are notified before the host activity finishes.
                    EventBus.getDefault().post(new MessageUserEvent(5));
                    getActivity().finish();
                } else {
                    DialogUtil.showMessageDialog(ModifyPasswordFragment.this.getContext(),
                            HciApplication.getAppContext().getString( R.string.title_userModifyPwd),
                            result.get("msg").toString());
                    submitView.setEnabled(true);
                }
            }else {
                ToastUtil.show(HciApplication.getAppContext(), R.string.net_exception,
                        Toast.LENGTH_SHORT, new boolean[]{true});
                submitView.setEnabled(true);
            }
        }
    }
}
