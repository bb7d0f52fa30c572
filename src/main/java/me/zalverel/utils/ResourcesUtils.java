/*
 * Looks up drawable and string resource ids by name in the app's own package through
 * Resources.getIdentifier, so callers must check the result for 0.
 */
package me.zalverel.utils;

import android.content.Context;

/**
 * 按名称取资源 id，找不到时为 0
 */
public class ResourcesUtils {

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
