/*
 * Checks and requests runtime permissions, and tells a callback which of three states a permission
 * is in. requestPermission records each requested permission in a private preferences file.
 * checkPermission combines that record with shouldShowRequestPermissionRationale, which is false
 * both before the first request and after the user chose not to be asked again. Requests must go
 * through requestPermission for the record to exist.
 */
package me.zalverel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtil {

    public interface PermissionCheckCallBack {
        /** 已有权限 */
        void onHasPermission();

        /** 未授权，可以再次申请 */
        void onUserHasAlreadyTurnedDown(String... permission);

        /** 用户已拒绝且不再询问，只能去设置页打开 */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * context 须为 Activity，结果回到它的 onRequestPermissionsResult
     */
    public static void requestPermission(Context context, String permission, int requestCode) {
        // The record is written before the request, so checkPermission can later tell a denial
        // apart from a permission that was never asked for.
        getAskedPrefs(context).edit().putBoolean(permission, true).apply();
        // The cast throws ClassCastException if context is not an Activity.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    public static void checkPermission(Activity activity, String permission, PermissionCheckCallBack callBack) {
        if (hasPermission(activity, permission)) {
            callBack.onHasPermission();
        } else if (!getAskedPrefs(activity).getBoolean(permission, false)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // 还没申请过，或被拒绝但仍可申请
            callBack.onUserHasAlreadyTurnedDown(permission);
        } else {
            // A permission that was asked for before, with no rationale to show, means the system
            // will no longer show the dialog.
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(permission);
        }
    }

    /**
     * 打开本应用的设置页
     */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a non-Activity context start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 记录申请过的权限，用来区分“从未申请”与“不再询问” */
    private static SharedPreferences getAskedPrefs(Context context) {
        return context.getSharedPreferences("permission_asked", Context.MODE_PRIVATE);
    }
}
