/*
 * Process-wide setup and static state. onCreate first stores the context and initialises
 * UserPrefs, which the later base-URL choice reads. It then registers a network-change receiver
 * and picks the base URL and the Bugly app id in every process. Only in the main process, whose
 * name equals the package name, does initThirdParty start the upgrade, push, analytics and X5
 * web-core SDKs. Static fields such as appContext, mqttDns (written by HciActivity) and
 * x5Initialized are reached through the class, and getWxApi creates the IWXAPI on first use.
 */
package me.zalverel.hci;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.zalverel.hn.myokhttp.MyOkHttp;

import me.zalverel.databaseEvent.DatabaseEventSubscriber;
import me.zalverel.module.news.live.event.LiveEvent;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.module.news.live.event.VodEvent;
import me.zalverel.task.HttpManager;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.AppInfoUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;

public class HciApplication extends Application {
    /**
     * Set in onCreate; getAppContext, getContext and getInstance return null before then.
     */
    private static Context appContext;
    public static IWXAPI wxApi;
    /**
     * Created when the class is initialised, which for the Application class happens on the main
     * thread, so posts run there; getWxApi uses it to show toasts from any thread.
     */
    public static Handler mainHandler = new Handler();
    public static String deviceInfo = "";
    public static String appKey = "";
    public static String mqttDns = "";
    public static boolean x5Initialized;
    public static String versionName = BuildConfig.VERSION_NAME;
    public static String versionCode = String.valueOf(BuildConfig.VERSION_CODE);

    /**
     * Replaced in onCreate by channelIdFor's result and passed to Bugly.init.
     */
    private String channelId = "YOUR_BUGLY_APP_ID";

    public static String packageName;

    private String logTag = "HciApplication";

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    private static final ActivityStackManager activityManager = new ActivityStackManager();

    public static ActivityStackManager getActivityManager() {
        return activityManager;
    }

    public static HciApplication getInstance() {
        return (HciApplication) appContext;
    }

    public static MyOkHttp getMyOkHttp() {
        return HttpManager.getInstance().getClient();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        packageName = this.getPackageName();
        appContext = this;
        // Must run before the UserPrefs read that chooses the base URL below.
        UserPrefs.init(getApplicationContext());
        DatabaseEventSubscriber.register(this);
        // 网络切换时把网络状态（-1 断开，0 移动网络，1 wifi）发给直播间、点播和比赛详情的播放器
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // CONNECTIVITY_ACTION is a sticky broadcast, so this also fires once right after
                // registering; the receiver runs in every process because it is set up before the
                // process check.
                int type = NetworkUtil.getNetworkType(context);
                EventBus.getDefault().post(new LiveEvent(String.valueOf(type)));
                EventBus.getDefault().post(new LiveRoomX5Event(String.valueOf(type), ""));
                // Any type other than -1 and 0 is reported as wifi.
                EventBus.getDefault().post(new VodEvent(type == -1 ? VodEvent.EVod.NETWORK_NONE
                        : type == 0 ? VodEvent.EVod.NETWORK_MOBILE : VodEvent.EVod.NETWORK_WIFI));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // When AppConfig.debug is set, a non-empty "baseUrl" pref overrides the default; otherwise
        // defaultBaseUrl is always used.
        if (AppConfig.debug) {
            String baseUrl = (String) UserPrefs.getInstance().get("baseUrl", "");
            if (TextUtils.isEmpty(baseUrl)) {
                AppConfig.setBaseUrl(AppConfig.defaultBaseUrl, getApplicationContext());
            } else {
                AppConfig.setBaseUrl(baseUrl, getApplicationContext());
            }
        } else {
            AppConfig.setBaseUrl(AppConfig.defaultBaseUrl, getApplicationContext());
        }
        try {
            // Reads the UMENG_CHANNEL manifest meta-data; if the package lookup fails, channelId
            // keeps its initial value.
            channelId = channelIdFor(getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentProcName = getProcessName(this, android.os.Process.myPid());
        // Processes other than the main one, or one whose name cannot be found, stop here without
        // SDK setup.
        if (currentProcName == null || !currentProcName.equals(this.getPackageName())) {
            return;
        }
        initThirdParty();
    }

    /**
     * Maps a channel name to an app id: for example "huawei" gives its own id, while null, an
     * empty string, "channel_default" and any unlisted name such as "other" all give the default
     * id.
     */
    public static String channelIdFor(String channelString) {
        String buglyAppId = "YOUR_BUGLY_APP_ID";
        if (channelString == null || channelString.equals("")) {
            buglyAppId = "YOUR_BUGLY_APP_ID";
        } else {
            if ("channel_default".equals(channelString)) {
                buglyAppId = "YOUR_BUGLY_APP_ID";
            } else if ("yingyongbao".equals(channelString)) {
                buglyAppId = "YOUR_BUGLY_APP_ID_YINGYONGBAO";
            } else if ("huawei".equals(channelString)) {
                buglyAppId = "YOUR_BUGLY_APP_ID_HUAWEI";
            } else if ("xiaomi".equals(channelString)) {
                buglyAppId = "YOUR_BUGLY_APP_ID_XIAOMI";
            } else if ("vivo".equals(channelString)) {
                buglyAppId = "YOUR_BUGLY_APP_ID_VIVO";
            } else if ("oppo".equals(channelString)) {
                buglyAppId = "YOUR_BUGLY_APP_ID_OPPO";
            }
        }
        return buglyAppId;
    }

    /**
     * Scans running processes for pID and returns its name, or null when the list is null or has
     * no match.
     */
    public static String getProcessName(Context context, int pID) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == pID) {
                return info.processName;
            }
        }
        return null;
    }

    public void initThirdParty() {
        // The Beta settings are assigned before Bugly.init so the upgrade dialog uses this layout
        // and these button labels; the continue button reuses the install label.
        Beta.autoCheckUpgrade = true;
        Beta.upgradeDialogLayoutId = R.layout.bugly_upgrade;
        Beta.strUpgradeDialogCancelBtn = getResources().getString(R.string.buglyCancelStr);
        Beta.strUpgradeDialogInstallBtn = getResources().getString(R.string.buglyInstallStr);
        Beta.strUpgradeDialogContinueBtn = getResources().getString(R.string.buglyInstallStr);
        Bugly.init(getApplicationContext(), channelId, false);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        JAnalyticsInterface.setDebugMode(false);
        JAnalyticsInterface.init(this);

        try {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean initialized) {
                    LogUtil.debug("app", " onViewInitFinished is " + initialized);
                    x5Initialized = initialized;
                }
            };

            // The listener is set before initX5Environment so that download and install progress
            // of the core is logged.
            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int code) {
                    LogUtil.info(logTag, "x5内核下载完成" + "=" + code);
                }

                @Override
                public void onInstallFinish(int code) {
                    LogUtil.info(logTag, "x5内核安装完成" + "=" + code);
                }

                @Override
                public void onDownloadProgress(int progress) {
                    LogUtil.info(logTag, "x5内核下载进度" + "=" + progress);
                }
            });

            // Only exceptions thrown synchronously here are caught and logged; x5Initialized stays
            // false until onViewInitFinished reports true.
            QbSdk.initX5Environment(getApplicationContext(), cb);
        } catch (Exception e) {
            LogUtil.info(logTag, "X5内核初始化失败");
        }


        String[] info = AppInfoUtil.getInfo(this);
        // deviceInfo is taken from the second entry only when at least two are returned; otherwise
        // it stays empty.
        if (info != null && info.length > 1) {
            deviceInfo = info[1];
        }

    }

    /**
     * Creates the API once; each call then re-checks installation and calls registerApp again,
     * posting a toast on the main thread when either fails, and returns the API in every case.
     */
    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WECHAT_APP_ID", false);
        }
        if (!wxApi.isWXAppInstalled()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(getAppContext(), "微信未安装", 1, true);
                }
            });
        }
        boolean bool = wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (!bool) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(getAppContext(), "微信注册失败", 1, true);
                }
            });
        }
        return wxApi;
    }

}
