/*
 * Holds server base addresses for several environments, along with relative endpoint paths that
 * are appended to a base. BASE_URL and BASE_API start empty and are set at runtime through
 * setBaseUrl and setBaseApi. SHARE_ORDER_MATCH is derived from BASE_URL, so it stays correct only
 * when the base is changed through setBaseUrl.
 */
package me.zalverel.utils;

public class UrlUtil
{
    /**
     * 测试环境211-2 地址
     */
    public final static String  TEST211_URL = "http://spm2.liveapp.example";

    /**
     * 测试环境211-2 API地址
     */
    public final static String TEST211_API = TEST211_URL;


    /**
     * 常州远程环境地址
     */
    public final static String CHANGZHOU_URL = "http://192.168.81.24:8899";

    /**
     * 常州远程api环境地址
     */
    public final static String  CHANGZHOU_API = CHANGZHOU_URL + "/api";

    public final static String PAY_V1_URL = "http://testhspm.sportsapp.example";

    public final static String    LIVE_ROOM_API = "http://liveapi.liveapp.example";
    public final static String    LIVE_ROOM_VIDEO2_API = "http://videos2.liveapp.example/";

    public final static String    RC_LIVE_ROOM_API = "http://rc.api.ballapi.example/";
    public final static String    WANG_BIN_RC_LIVE_ROOM_API = "http://192.168.81.214:8080/";
    public final static String    XU_WEI_LIANG_RC_LIVE_ROOM_API_8899 = "http://192.168.81.10:8899";
    public final static String    XU_WEI_LIANG_RC_LIVE_ROOM_API_8080 = "http://192.168.81.10:8080";

    ///社区
    public final static String NEWS_API = "http://192.168.81.13:8080";

    public final static String FORMAL_V1_02_URL = "https://spm.sportsapp.example/v1.02";
    public final static String TEST_SPM_V2_URL = "http://test.spm.sportsapp.example";
    public final static String RC_V1_01_URL = "https://rc.spm.sportsapp.example";

    /**
     * Each API constant is its environment's base with "/api" appended, so the two stay aligned
     * when a base changes.
     */
    public final static String FORMAL_V1_02_API = FORMAL_V1_02_URL + "/api";
    public final static String TEST_SPM_V2_API = TEST_SPM_V2_URL + "/api";
    public final static String RC_V1_01_API = RC_V1_01_URL + "/api";

    public final static String    VIDEO2_URL = "http://videos2.liveapp.example";
    public final static String    VIDEO2_API = VIDEO2_URL + "/api";

    /**
     * Writing BASE_URL directly would leave SHARE_ORDER_MATCH built on the old base, which is why
     * this setter rebuilds it as well.
     */
    public static void setBaseUrl(String svrUrl)
    {
        BASE_URL = svrUrl;
        SHARE_ORDER_MATCH = svrUrl + "#/share/match?id=";
    }

    /**
     * Nothing else is derived from BASE_API, so this setter only stores the value.
     */
    public static void setBaseApi(String svrApi)
    {
        BASE_API = svrApi;
    }

    /**
     * Both stay empty until the setters run, so any address built from them earlier is only a
     * relative path.
     */
    public static String BASE_URL = "";
    public static String BASE_API = "";

    public final static String CHECK = "https://www.sportsapp.example/app/android/releasebaidu/v1/releasebaidu.json";

    /**
     * Unlike the URL constants above, the message broker addresses are not final and use the tcp
     * scheme with an explicit port, so they can be reassigned at runtime.
     */
    public static String MQTT_URL = "tcp://test.mqtt.sportsapp.example:1883";
    public static String MQTT_URL_235 = "tcp://192.168.90.235:1883";

    public static String IMG_URL = "https://spm.sportsapp.example/soccer/team/";
    /**
     * bugly app id
     */
    public final static String BuglyAppID = "YOUR_BUGLY_APP_ID";

    /**
     * This is built once when the class loads, while BASE_URL is still empty, so it holds only the
     * fragment path until setBaseUrl rebuilds it from the new base.
     */
    public static String SHARE_ORDER_MATCH = UrlUtil.BASE_URL + "#/share/match?id=";

    /****************************************************  核心数据  ************************************************************/
    //1.直播指数
    public static final String CORE_EXPONENT = "/score/exponent";
    //2.专家分析
    public static final String CORE_ANALYSIS = "/score/analysis";
    //3.直播解决方案
    public static final String CORE_SOLUTION = "/score/solution";
    //4.聊天室
    public static final String CORE_CHATROOM = "/score/chatroom";
}
