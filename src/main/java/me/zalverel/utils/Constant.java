/*
 * Global URL settings kept in mutable statics. BASE_API, WEB_API and SOCCER_ICON_URL stay null
 * until setBaseUrl runs, so it must be called before any of them is read.
 */
package me.zalverel.utils;

/**
 * 常量
 */
public class Constant {

    public static String BASE_URL = "";
    public static String BASE_API;
    public static String WEB_API;
    public static String SOCCER_ICON_URL;
    public static final String BuglyAppID = "YOUR_BUGLY_APP_ID";

    public static final String CHECK = "https://www.app-host.example/app/android/release/xiaomi.json";
    public static final String CORE_EXPONENT = "/score/exponent", CORE_SOLUTION = "/score/solution", CORE_CHATROOM = "/score/chatroom", CORE_ANALYSIS = "/score/analysis";

    /**
     * This is evaluated at class load while BASE_URL is still "", and setBaseUrl recomputes it
     * from the new base URL.
     */
    public static String SHARE_ORDER_MATCH = BASE_URL + "#/share/match?id=";
    public static String SPM_URL = "https://spm.tracker.example";
    /**
     * Rebuilds all four derived URLs from the new base, so each call replaces them together.
     */
    public static void setBaseUrl(String baseUrl){
        BASE_URL = baseUrl;
        BASE_API = BASE_URL + "/api";
        WEB_API = BASE_URL + "/webapi";
        SOCCER_ICON_URL = BASE_URL + "/soccer/team/";
        SHARE_ORDER_MATCH = BASE_URL + "#/share/match?id=";
    }

}
