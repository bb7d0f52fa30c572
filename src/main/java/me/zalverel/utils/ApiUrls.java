/*
 * Holds the full JSON API addresses as mutable static strings, each built by joining the base
 * address with a fixed path. Callers should read a field when they send a request, not store it,
 * because the values change whenever AppConfig.setBaseUrl calls setBaseUrl here.
 */
package me.zalverel.utils;

/**
 * HttpManager 提交 JSON 的接口地址，随 AppConfig.setBaseUrl 切换服务器
 */
public class ApiUrls {

    public static String CUSTOMER_CONFIG;
    public static String CUSTOMER_NAV;
    public static String EVENT_INFO;
    public static String EVENT_FOLLOW;
    public static String BET;
    public static String SCHEME_DETAIL;
    public static String GIFT_LIST;
    public static String SEND_GIFT;
    public static String ROOM_INFO;
    public static String ROOM_TABS;
    public static String LEAVE_ROOM;
    public static String FOLLOW_ANCHOR;
    public static String CLICK_VOD;
    public static String MSG_LIST;
    public static String VERSION_CHECK;
    public static String SIGN_IN_LIST;
    public static String FUND_BALANCE;
    public static String COCO_NAV;
    public static String COCO_LOGIN;
    public static String COCO_BIND;

    static {
        // Fills every field once when the class first loads, using whatever AppConfig.baseUrl
        // holds at that moment.
        setBaseUrl(AppConfig.baseUrl);
    }

    /**
     * Plain concatenation with no slash handling. A base of "X" gives BET = "X/app/guess/bet", and
     * a base ending in "/" would produce a double slash.
     */
    public static void setBaseUrl(String baseUrl) {
        CUSTOMER_CONFIG = baseUrl + "/app/customer/config";
        CUSTOMER_NAV = baseUrl + "/app/customer/nav";
        EVENT_INFO = baseUrl + "/app/event/info";
        EVENT_FOLLOW = baseUrl + "/app/event/follow";
        BET = baseUrl + "/app/guess/bet";
        SCHEME_DETAIL = baseUrl + "/app/expert/scheme/detail";
        GIFT_LIST = baseUrl + "/app/live/gift/list";
        SEND_GIFT = baseUrl + "/app/live/gift/send";
        ROOM_INFO = baseUrl + "/app/live/room/info";
        ROOM_TABS = baseUrl + "/app/live/room/tabs";
        LEAVE_ROOM = baseUrl + "/app/live/room/leave";
        FOLLOW_ANCHOR = baseUrl + "/app/live/anchor/follow";
        CLICK_VOD = baseUrl + "/app/live/vod/click";
        MSG_LIST = baseUrl + "/app/msg/list";
        VERSION_CHECK = baseUrl + "/app/version/check";
        SIGN_IN_LIST = baseUrl + "/app/task/sign/list";
        FUND_BALANCE = baseUrl + "/app/user/fund/balance";
        COCO_NAV = baseUrl + "/app/coco/nav";
        COCO_LOGIN = baseUrl + "/app/coco/login";
        COCO_BIND = baseUrl + "/app/coco/bind";
    }
}
