/*
 * Shows every message from the "msgList" argument in one untitled dialog. All titles and bodies
 * are joined into a single text under a fixed string title, and the submit button closes the
 * dialog.
 */
package me.zalverel.module.popup.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.hci.R;

/**
 * 启动时的未读公告弹窗：逐条显示参数 "msgList" 中消息的标题和内容，点确定关闭
 */
public class UnreadMessageDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style leaves only the custom layout, themed with MyDialogStyle. It is set
        // in onCreate because the style must be applied before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_alert, container, false);
        // The list is read from the arguments each time the view is built, so the text is rebuilt
        // after recreation as well.
        List<MessageListBean> msgList = (List<MessageListBean>) getArguments().getSerializable("msgList");
        StringBuilder content = new StringBuilder();
        for (MessageListBean bean : msgList) {
            // Adds a separator only between messages. With two messages the text is title1, body1,
            // a blank line, then title2 and body2.
            if (content.length() > 0) {
                content.append("\n\n");
            }
            content.append(bean.getTitle()).append("\n").append(bean.getBody());
        }
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.my_nav_tab2);
        ((TextView) view.findViewById(R.id.tvContent)).setText(content);
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
