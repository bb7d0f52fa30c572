/*
 * A centred alert dialog with an optional title, a message, a confirm button and an optional
 * cancel button. The nested Builder gathers the text and listeners through chained setters, and
 * show() builds a new dialog from the dialog_my_alert layout each time it is called. Each
 * setXxxButton alias just forwards to its setConfirm/setCancel twin.
 */
package me.zalverel.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import me.zalverel.hci.R;

/**
 * 提示对话框：标题、内容、确定和取消按钮，由Builder设置后显示
 */
public class MyAlertDialog extends Dialog {

    public MyAlertDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String confirmText;
        private String cancelText;
        private DialogInterface.OnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;
        /**
         * Set by show() and read by dismiss() and both click handlers. After several show() calls
         * it holds only the latest dialog, so dismiss() closes only that one.
         */
        private MyAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 同 setContent
         */
        public Builder setMessage(String message) {
            return setContent(message);
        }

        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        /**
         * 同 setConfirmButton
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return setConfirmButton(text, listener);
        }

        public Builder setCancelButton(String text, DialogInterface.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        /**
         * 同 setCancelButton
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return setCancelButton(text, listener);
        }

        /**
         * 按设置生成对话框并显示；没有设置取消按钮时只显示确定按钮，
         * 没有设置监听的按钮点击后关闭对话框
         */
        public void show() {
            dialog = new MyAlertDialog(context);
            dialog.setContentView(R.layout.dialog_my_alert);
            // Gravity is set through the window's attributes, so the dialog is centred rather than
            // placed wherever the style puts it.
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            // A null title removes the title view from the layout altogether instead of leaving a
            // blank line.
            if (title == null) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
            tvContent.setText(content);
            Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);
            // Without confirm text the button keeps the label given in the layout.
            if (confirmText != null) {
                btnSubmit.setText(confirmText);
            }
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given, the dialog is not dismissed here; the listener
                    // receives the dialog and must close it itself if it should close.
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
            // The cancel button shows if either its text or its listener was set; a listener with
            // no text keeps the layout's label.
            if (cancelText == null && cancelListener == null) {
                btnCancel.setVisibility(View.GONE);
            } else {
                if (cancelText != null) {
                    btnCancel.setText(cancelText);
                }
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null) {
                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            dialog.show();
        }

        public void dismiss() {
            // Calling this before show() does nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
