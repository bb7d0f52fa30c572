/*
 * A centred dialog that shows only the "hint" title string and a confirm button. The content view
 * is hidden, and both the button and a tap outside the dialog close it. The Builder only creates
 * and shows it, then returns it so the caller can dismiss it later.
 */
package me.zalverel.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import me.zalverel.hci.R;

/**
 * 简单对话框：“提示”标题和一个确定按钮，点击确定关闭
 */
public class SimpleDialog extends Dialog {

    public SimpleDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_base_alert);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.hint);
        // The content is removed from the layout, so the title is the only text shown.
        findViewById(R.id.tvContent).setVisibility(View.GONE);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Every call creates a new dialog; nothing is kept in the Builder.
         */
        public SimpleDialog show() {
            SimpleDialog dialog = new SimpleDialog(context);
            dialog.show();
            return dialog;
        }
    }
}
