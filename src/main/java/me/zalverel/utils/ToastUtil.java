/*
 * Shows toasts through one static field that holds the last toast shown. Passing true as
 * cancelLast cancels that toast first, so only one is on screen.
 */
package me.zalverel.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具，同一时间只显示一条
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(Context context, CharSequence msg, int duration, boolean... cancelLast) {
        // Only the first cancelLast value is read; leaving it out keeps any earlier toast on
        // screen.
        if (cancelLast.length > 0 && cancelLast[0]) {
            cancel();
        }
        // The toast is made with the application context rather than the caller's context.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }

    public static void show(Context context, int resId, int duration, boolean... cancelLast) {
        show(context, context.getString(resId), duration, cancelLast);
    }

    public static void showText(Context context, CharSequence msg, int duration, boolean... cancelLast) {
        show(context, msg, duration, cancelLast);
    }

    public static void showRes(Context context, int resId, int duration, boolean... cancelLast) {
        show(context, resId, duration, cancelLast);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            // Cleared so that a later cancel does nothing until another toast is shown.
            toast = null;
        }
    }
}
