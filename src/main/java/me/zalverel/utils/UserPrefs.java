/*
 * Stores values in the "user_prefs" preferences file through a single instance created by init.
 * put dispatches on the value's runtime type and get on the default's type. Boolean, Integer, Long
 * and Float are kept as such, and any other value is stored as its toString text.
 */
package me.zalverel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户数据存储，值的类型由默认值决定
 */
public class UserPrefs {

    /**
     * getInstance returns null until init has been called.
     */
    private static UserPrefs instance;
    private SharedPreferences sp;

    private UserPrefs(Context context) {
        sp = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Later calls are ignored, so the first instance is kept.
        if (instance == null) {
            instance = new UserPrefs(context.getApplicationContext());
        }
    }

    public static UserPrefs getInstance() {
        return instance;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes asynchronously and returns at once.
        editor.apply();
    }

    public Object get(String key, Object defaultValue) {
        // The default must match how the key was stored: a key put as a Long and read with an
        // Integer default makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default returns null when the key is missing.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }
}
