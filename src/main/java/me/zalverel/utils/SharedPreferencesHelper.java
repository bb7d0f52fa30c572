/*
 * Lazily created shared object that forwards every read and write to UserPrefs, so UserPrefs.init
 * must have run first. In getData, the default value decides the stored type, as in UserPrefs.get.
 */
package me.zalverel.utils;

/**
 * 旧的存取接口，与 UserPrefs 读写同一份数据（uid、token 等）
 */
public class SharedPreferencesHelper {

    private static SharedPreferencesHelper instance;

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    public Object getData(String key, Object defaultValue) {
        return UserPrefs.getInstance().get(key, defaultValue);
    }

    public void putData(String key, Object value) {
        UserPrefs.getInstance().put(key, value);
    }
}
