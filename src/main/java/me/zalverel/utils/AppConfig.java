/*
 * Central switch for server addresses. setBaseUrl writes every base and resource address field,
 * then passes the same url to Constant, UrlUtil and ApiUrls so they all point at one server. All
 * fields are public, non-final statics, so readers must read them at use time. The default address
 * is read once from a system property when the class loads.
 */
package me.zalverel.utils;

import android.content.Context;

import me.zalverel.hci.BuildConfig;

/**
 * 服务器地址配置。默认地址取自系统属性 hci.baseUrl（运行和测试用它指向本机的服务），
 * 没有设置时用正式地址。
 */
public class AppConfig {

    public static boolean debug = BuildConfig.DEBUG;
    public static boolean switchServerEnabled = BuildConfig.DEBUG;

    /**
     * System.getProperty falls back to UrlUtil.FORMAL_V1_02_URL when hci.baseUrl is unset. It is
     * read only once, at class load.
     */
    public static String defaultBaseUrl = System.getProperty("hci.baseUrl", UrlUtil.FORMAL_V1_02_URL);

    /**
     * Stays empty until setBaseUrl runs.
     */
    public static String baseUrl = "";
    public static String BASE_URL = "";
    public static String webBaseUrl = "";
    public static String H5_URL = "";
    public static String VERSION_LIST_URL = "";
    public static String TEAM_LOGO_URL = "";
    public static String TEAM_ICON_URL = "";
    public static String SPORT_ICON_URL = "";
    public static String SPORT_BIG_ICON_URL = "";
    public static String SPORT_IMAGE_URL = "";
    public static String SPORT_BIG_IMAGE_URL = "";

    /** 新闻正文图片的相对地址以它为基址 */
    public static String imageGetter = "";

    public static void setBaseUrl(String url, Context context) {
        baseUrl = url;
        BASE_URL = url;
        webBaseUrl = url;
        H5_URL = url;
        imageGetter = url;
        VERSION_LIST_URL = url + "/app/android/version.json";
        TEAM_LOGO_URL = url + "/soccer/team/";
        TEAM_ICON_URL = TEAM_LOGO_URL;
        // These are String.format templates. "%s" is replaced with the sport key.
        SPORT_ICON_URL = url + "/sport/icon/%s.png";
        SPORT_BIG_ICON_URL = url + "/sport/icon/big/%s.png";
        SPORT_IMAGE_URL = url + "/sport/image/%s.png";
        SPORT_BIG_IMAGE_URL = url + "/sport/image/big/%s.png";
        // Constant is updated first, so Constant.BASE_API is read after that update when it is
        // handed to UrlUtil.
        Constant.setBaseUrl(url);
        UrlUtil.setBaseUrl(url);
        UrlUtil.setBaseApi(Constant.BASE_API);
        ApiUrls.setBaseUrl(url);
        // Only debug builds save the chosen url to UserPrefs, and the context is used only here.
        if (debug) {
            UserPrefs.init(context);
            UserPrefs.getInstance().put("baseUrl", url);
        }
    }
}
