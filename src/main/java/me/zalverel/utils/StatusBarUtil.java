/*
 * Sets the status bar's appearance on an Activity's window by combining window flags, system UI
 * visibility flags and the bar colour, branching on the API level. The transparent modes let
 * content draw under the bar, so layouts may need getStatusBarHeight as padding. setColor undoes
 * this and starts content below the bar.
 */
package me.zalverel.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：透明、着色、全屏
 */
public class StatusBarUtil {

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension resource.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 4.4 以上才能让内容延伸到状态栏下
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void initWindows(Activity activity) {
        setStatusBarView(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 透明状态栏，并设置系统栏标志（如浅色状态栏 View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR）
     */
    public static void setStatusBarView(Activity activity, int flags) {
        Window window = activity.getWindow();
        // On LOLLIPOP and later, the translucent flag is cleared and the window draws the bar
        // background itself, so a transparent bar colour takes effect. LAYOUT_FULLSCREEN lets
        // content go under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (isSupported()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 回到透明状态栏、白色图标（商品详情头图在状态栏下）
     */
    public static void updateStatusColor(Activity activity) {
        // Does the same as initWindows.
        setStatusBarView(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 半透明状态栏
     */
    public static void setTranslucent(Activity activity) {
        if (isSupported()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏着色，内容从状态栏下方开始
     */
    public static void setColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // Cleared on every API level, so a window left full screen by setFullScreen shows the bar
        // again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // SYSTEM_UI_FLAG_VISIBLE replaces the layout flags set by setStatusBarView, so content
            // starts below the bar again. Below LOLLIPOP the colour is not set.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // colorRes is a colour resource id, not a colour value.
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * 全屏，隐藏状态栏
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
