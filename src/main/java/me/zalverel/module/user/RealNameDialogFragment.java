/*
 * Confirm-or-cancel dialog whose texts come from three overridable resource hooks. onClick sends
 * the confirm button to onConfirm, and every click then dismisses the dialog. By default onConfirm
 * reports RESULT_OK with no data straight to the target fragment's onActivityResult. Subclasses
 * override the texts and onConfirm to reuse the same layout.
 */
package me.zalverel.module.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import me.zalverel.hci.R;

/**
 * 实名认证提示：点“去认证”把 RESULT_OK 交回目标片段（setTargetFragment 给的请求码），取消只关掉
 */
public class RealNameDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_alert, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(titleRes());
        ((TextView) view.findViewById(R.id.tvContent)).setText(contentRes());
        Button submit = (Button) view.findViewById(R.id.btn_submit);
        // Only the confirm label can be changed; the cancel button keeps the layout's text.
        submit.setText(confirmRes());
        submit.setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        return view;
    }

    protected int titleRes() {
        return R.string.real_name_title;
    }

    protected int contentRes() {
        return R.string.real_name_content;
    }

    protected int confirmRes() {
        return R.string.real_name_confirm;
    }

    /**
     * 点了确认
     */
    protected void onConfirm() {
        // Without a target fragment, confirming does nothing beyond dismissing.
        if (getTargetFragment() != null) {
            // Calls onActivityResult directly, so the target handles the result synchronously,
            // before the dialog is dismissed.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel skips onConfirm, and both buttons then fall through to dismiss.
        if (v.getId() == R.id.btn_submit) {
            onConfirm();
        }
        dismiss();
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
