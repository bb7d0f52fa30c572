/*
 * Shows update information from the "updateBean" argument: the new version in the title, and the
 * size and release note in the body. Confirming with a non-empty update URL opens that URL through
 * ACTION_VIEW, and either button then dismisses the dialog.
 */
package me.zalverel.module.popup.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import me.zalverel.bean.resp.UpdateVersionResp;
import me.zalverel.hci.R;

/**
 * 版本更新对话框：显示新版本号、大小和更新说明（参数 "updateBean"），“立即更新”用浏览器打开下载地址
 */
public class UpdateVersionDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreate, which runs before onCreateView and onClick read it.
     */
    private UpdateVersionResp.DataBean updateBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyle);
        updateBean = (UpdateVersionResp.DataBean) getArguments().getSerializable("updateBean");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_alert, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getString(R.string.update_version_title, updateBean.getVersion()));
        ((TextView) view.findViewById(R.id.tvContent)).setText(getString(R.string.update_version_size, updateBean.getSize()) + "\n" + updateBean.getMsg());
        Button submit = (Button) view.findViewById(R.id.btn_submit);
        // The labels of the shared alert layout's buttons are replaced with install and cancel
        // strings.
        submit.setText(R.string.buglyInstallStr);
        submit.setOnClickListener(this);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        cancel.setText(R.string.buglyCancelStr);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // An empty or null URL skips opening anything but still dismisses the dialog.
        if (v.getId() == R.id.btn_submit && !TextUtils.isEmpty(updateBean.getUpdateUrl())) {
            // ACTION_VIEW with the parsed URL lets the system choose an app that can open it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateBean.getUpdateUrl())));
        }
        dismiss();
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
