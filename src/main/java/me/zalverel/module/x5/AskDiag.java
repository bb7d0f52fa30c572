/*
 * Centered confirm dialog with a title, a message and two buttons whose click listeners come from
 * the caller. The constructor sets the layout and looks up all four views, so every setter works
 * as soon as the object exists.
 */
package me.zalverel.module.x5;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import me.zalverel.hci.R;

/**
 * 询问对话框：标题、内容，确定和取消按钮各由调用方设置点击监听
 */
public class AskDiag extends Dialog {
    private TextView tvTitle;
    private TextView tvContent;
    private View btnSubmit;
    private View btnCancel;

    public AskDiag(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_my_alert);
        // Centering is set on the window attributes before the dialog is shown.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        btnSubmit = findViewById(R.id.btn_submit);
        btnCancel = findViewById(R.id.btn_cancel);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * Neither button dismisses the dialog by itself. Each listener must call dismiss() if the
     * dialog should close.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        btnSubmit.setOnClickListener(listener);
    }

    public void setOnNegetivListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }
}
