/*
 * Loads an image URL into an ImageView with Glide through a lazily created shared instance. Every
 * overload first checks that the hosting activity is not finishing or destroyed, and does nothing
 * when it is. Context overloads check the context itself. Fragment overloads check the fragment's
 * activity and bind the request to the fragment.
 */
package me.zalverel.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide 加载网络图片；页面已销毁时不再加载（Glide 会抛异常）
 */
public class GlideLoadUtils {

    private static GlideLoadUtils instance;

    public static GlideLoadUtils getInstance() {
        if (instance == null) {
            instance = new GlideLoadUtils();
        }
        return instance;
    }

    public void glideLoad(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * defaultRes 为加载中和加载失败时显示的图
     */
    public void glideLoad(Context context, String url, ImageView imageView, int defaultRes) {
        if (isDestroyed(context)) {
            return;
        }
        // The same resource is shown while loading and when the load fails.
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    public void glideLoad(Fragment fragment, String url, ImageView imageView) {
        // A fragment with no activity is not attached, so nothing is loaded.
        if (fragment.getActivity() == null || isDestroyed(fragment.getActivity())) {
            return;
        }
        Glide.with(fragment).load(url).into(imageView);
    }

    public void glideLoad(Fragment fragment, String url, ImageView imageView, int defaultRes) {
        if (fragment.getActivity() == null || isDestroyed(fragment.getActivity())) {
            return;
        }
        Glide.with(fragment).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    private boolean isDestroyed(Context context) {
        // Only an Activity context can be checked. Any other context, such as the application
        // context, always counts as alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            // isDestroyed is only called from JELLY_BEAN_MR1 on; below that level, isFinishing
            // alone decides.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
        }
        return false;
    }
}
