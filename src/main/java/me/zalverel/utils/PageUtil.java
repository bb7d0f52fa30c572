package me.zalverel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.module.x5.X5PopActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation helpers that put a page behind the LoginUtil check. Each open method returns true
 * only when the page was started or its event was posted.
 */
public class PageUtil {

    public static boolean openXPop(Activity activity, int requestCode, String location, int titleResId, boolean needLogin) {
        // When needLogin is false the check is skipped. A true result from LoginUtil means the
        // user is not logged in, so nothing opens and false is returned.
        if (needLogin&&LoginUtil.showLoginWindowActivity(activity, requestCode)) {
            // 判断 是否登录。
            return false;
        }
        // This null check runs after the login call, so LoginUtil can still receive a null
        // activity.
        if (activity == null) return false;
        JSONObject json = new JSONObject();
        try {
            json.put("location", location);
            // The title comes from the application context, so titleResId must be a string
            // resource or getString throws.
            json.put("title", HciApplication.getContext().getString(titleResId));
            json.put("style", "default");
            Intent intent = new Intent(activity, X5PopActivity.class);
            // The whole page config travels as one JSON string under the extra "json".
            intent.putExtra("json", json.toString());
            activity.startActivity(intent);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳转到 新的webview
     * @param fragment
     * @param requestCode
     * @param location
     * @param titleResId
     * @param needLogin
     */
    public static  boolean openXPopFragment(Fragment fragment, int requestCode, String location, int titleResId, boolean needLogin) {
        if (needLogin&&LoginUtil.showLoginWindowFragment(fragment, requestCode)) {
            // 判断 是否登录。
            return false;
        }
        if (fragment == null) return false;
        JSONObject json = new JSONObject();
        try {
            json.put("location", location);
            json.put("title", HciApplication.getContext().getString(titleResId));
            json.put("style", "default");
            // The intent uses fragment.getContext(), which is null once the fragment is detached.
            Intent intent = new Intent(fragment.getContext(), X5PopActivity.class);
            intent.putExtra("json", json.toString());
            fragment.startActivity(intent);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开 代理
     * @param fragment
     * @param requestCode
     * @param location
     * @param titleResId
     * @param needLogin
     */
    public static boolean openX5Agent(Fragment fragment, int requestCode, String location, int titleResId, boolean needLogin) {
        if (needLogin&&LoginUtil.showLoginWindowFragment(fragment, requestCode)) {
            // 判断 是否登录。
            return false;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("location", location);
            json.put("title", HciApplication.getContext().getString(titleResId));
            json.put("style", "default");
            // Nothing is started here. The config is posted with code 75 on the default EventBus,
            // and the page opens only if a subscriber handles that event.
            EventBus.getDefault().post(new MessageFragmentEvent(75,json.toString()));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean openFragment(Fragment fragment, int requestCode, MessageFragmentEvent event, boolean needLogin) {
        if (needLogin&&LoginUtil.showLoginWindowFragment(fragment, requestCode)) {
            // 判断 是否登录。
            return false;
        }
        // Returns true as soon as the event is posted, whether or not any subscriber receives it.
        EventBus.getDefault().post(event);

        return true;
    }
    public static boolean openActivity(Activity activity, int requestCode, MessageFragmentEvent event, boolean needLogin) {
        if (needLogin&&LoginUtil.showLoginWindowActivity(activity, requestCode)) {
            // 判断 是否登录。
            return false;
        }
        EventBus.getDefault().post(event);
        return true;
    }

    /**
     * 在fragment中调用判断登录，无登录状态下 只需要直接返回就行
     * @param fragment
     * @param requestCode
     * @return true 已经登录
     */
    public static boolean isFragmentLogin(Fragment fragment, int requestCode) {
        if(LoginUtil.showLoginWindowFragment(fragment, requestCode)) {
            return false;
        }
        return true;
    }

    /**
     * 在fragment中调用判断登录状态，无登录状态，打开登陆页面，需要用户主动重试
     * @return true 已经登录
     */
    public static boolean isFragmentLogin(){
        // Called with a null fragment and request code 0. As the javadoc says, the user retries
        // the action after logging in.
        if(LoginUtil.showLoginWindowFragment(null, 0)) {
            return false;
        }
        return true;
    }

    /**
     * 接口请求时判断登录
     * @param context
     * @return true 已登录
     */
    public static boolean isLogin(Context context) {
        if(LoginUtil.showLogin(context)) {
            return false;
        }
        return true;
    }

    /**
     * 在activity中调用判断登录，无登录状态下 只需要直接返回就行
     * @param activity
     * @param requestCode
     * @return true 已经登录
     */
    public static boolean isActivityLogin(Activity activity, int requestCode) {
        if(LoginUtil.showLoginWindowActivity(activity, requestCode)) {
            return false;
        }
        return true;
    }

    /**
     * 在activity中调用判断登录状态，无登录状态，打开登陆页面，需要用户主动重试
     * @return true 已经登录
     */
    public static boolean isActivityLogin(){
        if(LoginUtil.showLoginWindowActivity(null, 0)) {
            return false;
        }
        return true;
    }
}
