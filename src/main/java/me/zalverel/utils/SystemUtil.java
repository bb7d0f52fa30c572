/*
 * Static helpers that read the app's own version from the package manager and show or hide the
 * soft keyboard for a given view. getVersionName and getVersionCode both call getVersionValue and
 * unpack its two-element array, falling back to "" or 0 when it returns null.
 */
package me.zalverel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtil
{
    /**
     * 获取当前手机应用版本
     * @param context
     * @return 返回数组：[0]=versionCode; [1]=versionName
     */
    public static String[] getVersionValue(Context context)
    {
        //包管理器
        PackageManager manager = context.getPackageManager();
        try {
            //根据包名称，获取包信息
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Index 0 holds versionCode as decimal text and index 1 holds versionName, which
            // getVersionCode parses back and getVersionName returns unchanged.
            String versions[] = new String[2];
            versions[0] = String.valueOf(info.versionCode);
            versions[1] = info.versionName;
            System.out.print("--------------------" + versions);
            return versions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, so callers must handle null.
        return null;
    }

    public static void hideKeyboard(View view)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The view's window token identifies which window's input to close, and flags 0
            // requests no special behaviour.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 应用版本名，取不到时为空串
     */
    public static String getVersionName(Context context)
    {
        String[] versions = getVersionValue(context);
        return versions == null ? "" : versions[1];
    }

    /**
     * 应用版本号，取不到时为 0
     */
    public static int getVersionCode(Context context)
    {
        String[] versions = getVersionValue(context);
        // For example, versionCode 12 travels as "12" and comes back as 12.
        return versions == null ? 0 : Integer.parseInt(versions[0]);
    }

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void showKeyboard(View view)
    {
        // Focus comes first because the input method shows the keyboard for the focused view.
        view.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
