/*
 * Reports connectivity from the ConnectivityManager's active network: whether it is connected, and
 * whether it is WIFI.
 */
package me.zalverel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * 是否已连接网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：-1 无网络，0 移动网络，1 WIFI
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Having no active network and having one that is not connected both count as -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any connected network type other than WIFI is reported as 0.
        return 0;
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == 1;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Goes through the application context, so any context works. A missing service is treated
        // the same as having no network.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
