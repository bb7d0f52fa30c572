/*
 * Reads this app's version code and version name from PackageManager and returns them as a
 * two-string array.
 */
package me.zalverel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息：{版本号, 版本名}
 */
public class AppInfoUtil {

    public static String[] getInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The integer version code is turned into a string, so index 0 is the code and index 1
            // is the name.
            return new String[]{String.valueOf(info.versionCode), info.versionName};
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null instead of throwing, so callers must check for null before indexing.
            return null;
        }
    }
}
