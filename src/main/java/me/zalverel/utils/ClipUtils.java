/*
 * Puts a string on the system clipboard as plain text, then shows a success toast.
 */
package me.zalverel.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;

public class ClipUtils {
    public static void copyText(Context context, String copyStr){
        ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData copyData = ClipData.newPlainText("Label", copyStr);// 文本型的ClipData
        copy.setPrimaryClip(copyData);
        // The toast uses the application context; the context passed in only supplies the
        // clipboard service.
        ToastUtil.show(HciApplication.getContext(),R.string.copyTextSuccess, Toast.LENGTH_SHORT,true);

    }
}
