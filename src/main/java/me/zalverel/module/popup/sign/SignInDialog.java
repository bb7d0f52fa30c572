/*
 * Daily sign-in dialog with two buttons. The sign-in button starts TaskSignAsync, and either
 * button closes the dialog.
 */
package me.zalverel.module.popup.sign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.zalverel.asyncTask.TaskSignAsync;
import me.zalverel.hci.R;

/**
 * 每日签到弹窗：今天还没签到时弹出，点签到执行签到任务后关闭
 */
public class SignInDialog extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sign_in, container, false);
        view.findViewById(R.id.btnSignIn).setOnClickListener(this);
        view.findViewById(R.id.imgClose).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSignIn) {
            // The task gets the host context and false; once executed it carries on after the
            // dialog is dismissed on the next line.
            new TaskSignAsync(getContext(), false).execute();
        }
        // Reached for both buttons: close just dismisses, and sign-in dismisses right after
        // starting the task.
        dismiss();
    }
}
