/*
 * Shows a single small overlay window anchored to the bottom-right of the screen and removes it
 * again. All state lives in static fields shared by every caller. showPopupWindow inflates the
 * view, builds the layout parameters and adds the view through the WindowManager. hidePopupWindow
 * removes it, and tapping the message text also calls it. The isShown flag keeps at most one
 * overlay attached, so a second show before a hide does nothing.
 */
package me.zalverel.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import me.zalverel.hci.R;
import me.zalverel.utils.DisplayUtil;

/*
*   显示悬浮按钮的工具类
*
 */
public class WindowUtils {

    private static Context mContext;
    private static WindowManager mWindowManager;
    private static View mView;
    private static final String LOG_TAG = "WindowUtils";
    /**
     * Set before the view is added and cleared only after it is removed. It is a public boxed
     * Boolean, so outside code can read or change it.
     */
    public static Boolean isShown = false;

    public static void showPopupWindow(Context context) {
        if (isShown) {
            return;
        }
        isShown = true;
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mView = setUpView(context);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 类型
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // From API 23 (M) the toast window type is used; earlier releases use the phone type.
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }else{
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置flag
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.format = PixelFormat.TRANSLUCENT;
        // The window is 55 by 60 dp, converted to pixels with the caller's context.
        params.width = DisplayUtil.dp2Px(context, 55);
        params.height = DisplayUtil.dp2Px(context, 60);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mWindowManager.addView(mView, params);
    }

    public static void hidePopupWindow() {
        // Does nothing when no overlay is attached, so repeated calls remove the view only once.
        if (isShown && null != mView) {
            mWindowManager.removeView(mView);
            isShown = false;
        }
    }

    @SuppressLint("InflateParams")
    private static View setUpView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.msg_dialog, null);
        // 点击弹出浮动对话框的图片，将mView浮动View remove掉。
        TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupWindow();
            }
        });
        // 如果设置了WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE，弹出的View收不到Back键的事件
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Consumes the Back key on both its down and up events so it goes no further;
                // every other key falls through.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });
        return view;
    }
}
