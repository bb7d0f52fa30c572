/*
 * Checks for a saved login and opens LoginActivity when it is missing. All three methods read uid
 * and token from SharedPreferencesHelper and treat either being empty as logged out. In that case
 * they return true, so callers can stop their own action. The Activity and Fragment variants start
 * the login for a result under requestCode, so the caller's onActivityResult sees the outcome;
 * showLogin starts it without a result.
 */
package me.zalverel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import me.zalverel.module.user.loginRegister.LoginActivity;

public class LoginUtil {

    public static boolean showLoginWindowActivity(Activity context, int requestCode) {
        // The "" + prefix turns any returned object into a String; a null value would become the
        // text "null" and so would not count as empty.
        String mUid = "" + SharedPreferencesHelper.getInstance().getData
                ("uid", "");
        String mToken = "" + SharedPreferencesHelper.getInstance().getData
                ("token", "");
        if (mUid.equals("") || mToken.equals("")) {
            // A null context skips the launch but still returns true, which reports the user as
            // logged out.
            if (context != null) {
                context.startActivityForResult((new Intent(context, LoginActivity.class)), requestCode);
            }
            return true;
        }
        return false;
    }

    public static boolean showLoginWindowFragment(Fragment fragment, int requestCode) {
        String mUid = "" + SharedPreferencesHelper.getInstance().getData
                ("uid", "");
        String mToken = "" + SharedPreferencesHelper.getInstance().getData
                ("token", "");
        if (mUid.equals("") || mToken.equals("")) {
            if (fragment != null) {
                // Launching from the fragment sends the result to the fragment's own
                // onActivityResult with the same requestCode.
                fragment.startActivityForResult(new Intent(fragment.getContext(), LoginActivity
                        .class), requestCode);
            }
            return true;
        }
        return false;
    }

    public static boolean showLogin(Context context) {
        String mUid = "" + SharedPreferencesHelper.getInstance().getData
                ("uid", "");
        String mToken = "" + SharedPreferencesHelper.getInstance().getData
                ("token", "");
        if (mUid.equals("") || mToken.equals("")) {
            if (context != null) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
            return true;
        }
        return false;
    }
}
