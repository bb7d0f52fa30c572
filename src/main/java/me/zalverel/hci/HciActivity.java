/*
 * Activity that keeps a stateEnable flag for whether it is between onStart/onResume and
 * onPause/onStop, holds its EventBus registration for its lifetime, and tags HTTP requests with
 * itself so onDestroy can cancel them. It also builds X5 web views, hands the logged-in user to a
 * page through window.Native, and pins the font scale at 1. getConfigurationInfo loads server
 * config into UserPrefs and then starts MQTT. The sign-in flow (authTokenTask or newTaskSignRun,
 * then the sign-in list) shows SignInDialog only while stateEnable is true.
 */
package me.zalverel.hci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.valradex.MQTTService;
import com.valradex.MqttClientManager;
import com.valradex.MqttMessageEvent;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.utils.TbsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.SignReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CustomerConfigResp;
import me.zalverel.bean.resp.SignInListResp;
import me.zalverel.module.user.login.AuthTokenTask;
import me.zalverel.module.popup.sign.SignInDialog;
import me.zalverel.task.HttpManager;
import me.zalverel.task.ResultCallback;
import me.zalverel.task.TokenCheckCallback;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class HciActivity extends AppCompatActivity {
    /**
     * Copied from AppConfig.baseUrl when the activity object is created, so a later change to
     * AppConfig.baseUrl does not reach this field.
     */
    public String baseUrl = AppConfig.baseUrl;

    /**
     * Shared client from HttpManager, set in onCreate; null before that.
     */
    protected com.zalverel.hn.myokhttp.MyOkHttp myOkHttp;
    /**
     * Holds the MQTTService intent started by getConfigurationInfo.
     */
    protected Intent service;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ShareQQUtil first, whatever its request code.
        com.share.ShareQQUtil.onActivityResult(requestCode, resultCode, data);

        // Request code 17 re-runs the token check, which can lead on to the sign-in dialog through
        // signTask.
        if (requestCode == 17) {
            authTokenTask();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateEnable = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myOkHttp = HttpManager.getInstance().getClient();
        // EventBus throws when the same subscriber registers twice, so registration is guarded;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels the HTTP requests made with this activity as their tag.
        HttpManager.getInstance().cancelRequest(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        stateEnable = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stateEnable = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stateEnable = false;
    }


    /**
     * From API 21, lets content draw under a transparent status bar; on older versions nothing
     * changes.
     */
    protected void setNavigationBarStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * True from onStart/onResume until onPause/onStop; callbacks check it before showing dialogs,
     * since a DialogFragment shown after the activity's state is saved throws.
     */
    private boolean stateEnable;

    public boolean isStateEnable() {
        return stateEnable;
    }

    /**
     * Starts activityClass with the optional extras; when request codes are given it waits for a
     * result using only the first one, and any further codes are ignored.
     */
    public void startActivity(Class<?> activityClass, Bundle bundle, int... requestCodes) {
        Intent itent = new Intent(this, activityClass);
        if (bundle != null) {
            itent.putExtras(bundle);
        }
        if (requestCodes != null && requestCodes.length > 0) {
            this.startActivityForResult(itent, requestCodes[0]);
        } else {
            this.startActivity(itent);
        }
    }

    protected void initView() {
        StatusBarUtil.initWindows(this);
    }

    /**
     * Does nothing when StatusBarUtil reports no support; otherwise shows statusBarView at the
     * status bar's height, and a colorId of 0 keeps its current background.
     */
    public void initStatusBar(View statusBarView, Context context, int colorId) {

        if (StatusBarUtil.isSupported()) {
            statusBarView.setVisibility(View.VISIBLE);
            statusBarView.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(context);
            if (colorId != 0) {
                statusBarView.setBackgroundColor(getResources().getColor(colorId));
            }
        }
    }


    /**
     * Returns a new X5WebView set up for in-app pages: JavaScript and DOM storage on, zoom on, app
     * cache and databases under this app's private dirs, and every link loaded in the same view.
     */
    public X5WebView initX5(Context pContext) {

        X5WebView webView = new X5WebView(pContext, null);
        com.tencent.smtt.sdk.WebChromeClient webChromeClient = new com.tencent.smtt.sdk.WebChromeClient() {
            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView webView, String url, String message, com.tencent.smtt.export.external.interfaces.JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String url, String message, com.tencent.smtt.export.external.interfaces.JsResult jsResult) {
                return super.onJsAlert(null, url, message, jsResult);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2,
                                        String s3, long l) {
                // Downloads are only logged; the file is not fetched.
                TbsLog.d(TAG, "url: " + url);
            }
        });


        com.tencent.smtt.sdk.WebSettings webSetting = webView.getSettings();
        // Appends Native_APP to the default user agent, which lets pages tell that they run inside
        // the app.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " Native_APP");
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);

        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);

        // createInstance must come before getInstance, which needs an instance to exist.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
                return false;
            }
        });
        return webView;
    }


    /**
     * 把登录用户信息（uid、nickname、token）交给网页：window.Native.hPostMsg('ON_USERINFO_CHANGE', json)。
     * json 由 JSONObject 生成、再作为脚本字符串引起来，值里的引号、换行不会破坏 JSON 和脚本。
     */
    public static void pushUserInfoToWeb(com.tencent.smtt.sdk.WebView view) {
        UserPrefs preferences = UserPrefs.getInstance();
        String userInfo;
        try {
            JSONObject info = new JSONObject();
            // Missing prefs become empty strings, so the page always gets all three keys.
            info.put("uid", preferences.get("uid", "").toString());
            info.put("nickname", preferences.get("nickname", "").toString());
            info.put("token", preferences.get("token", "").toString());
            userInfo = info.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // No script is sent if the JSON cannot be built.
            return;
        }
        // quote turns the JSON text into a JavaScript string literal; U+2028 and U+2029 are then
        // escaped by hand because older JavaScript ends a string literal at them. The page
        // therefore receives the JSON as a string, not as an object.
        String quotedUserInfo = JSONObject.quote(userInfo)
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
        String script = "window.Native.hPostMsg('ON_USERINFO_CHANGE', " + quotedUserInfo + ");";
        view.evaluateJavascript(script, null);
    }

    /** 本站（AppConfig.BASE_URL 的主机）的网页才可以改写登录信息（hSetUserInfo）或拿到它 */
    public static boolean isTrustedPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        // Only the host is compared, case-insensitively, so scheme, port and path do not matter; a
        // sub-domain of that host does not match, and a URL with no host never does.
        String host = Uri.parse(pageUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(AppConfig.BASE_URL).getHost());
    }

    private static int getStatusBarHeight(Context pContext) {
        // Looks up the platform's status_bar_height dimen; if the id is not found (0),
        // getDimensionPixelSize throws.
        int resourceId = pContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return pContext.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets a non-default font scale before the new configuration
        // is applied.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();

        // Any fontScale other than 1, for example 1.3 from the system large-text setting, is
        // replaced by a default Configuration (fontScale 1), so in-app text ignores the system
        // font size.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Fetches seven config values; on success six go to UserPrefs and mqtt_dns goes to
     * HciApplication.mqttDns, and MQTT is started in both outcomes.
     */
    protected void getConfigurationInfo() {
        MoneyBallParams params = new MoneyBallParams();
        List<String> list = new ArrayList<String>();
        list.add("single_betting_limit");
        list.add("combi_max_selectable");
        list.add("mqtt_dns");
        list.add("protocol_coco");
        list.add("protocol_releasenotes");
        list.add("protocol_privacyagree");
        list.add("protocol_license");
        params.setConfig_keys(list);
        HttpManager.getInstance().request(this, ApiUrls.CUSTOMER_CONFIG, params, CustomerConfigResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                CustomerConfigResp resp = (CustomerConfigResp) baseResp;
                try {
                    // Config is stored only for status "200" with data; the MQTT service is still
                    // started and connected for any other status, unless something here throws.
                    if ("200".equals(resp.getStatus()) && resp.getData() != null) {
                        CustomerConfigResp.DataBean config = resp.getData();
                        String single_betting_limit = config.getSingle_betting_limit();
                        String combi_max_selectable = config.getCombi_max_selectable();
                        String protocol_coco = config.getProtocol_coco();
                        String protocol_releasenotes = config.getProtocol_releasenotes();
                        String protocol_privacyagree = config.getProtocol_privacyagree();
                        String protocol_license = config.getProtocol_license();

                        String mqtt_dns = config.getMqtt_dns();
                        HciApplication.mqttDns = mqtt_dns;
                        UserPrefs pref = UserPrefs.getInstance();
                        pref.put("single_betting_limit", single_betting_limit);
                        pref.put("combi_max_selectable", combi_max_selectable);
                        pref.put("protocol_coco", protocol_coco);
                        pref.put("protocol_releasenotes", protocol_releasenotes);
                        pref.put("protocol_privacyagree", protocol_privacyagree);
                        pref.put("protocol_license", protocol_license);
                    }
                    service = new Intent(getBaseContext(), MQTTService.class);
                    startService(service);
                    MqttClientManager.getInstance(HciActivity.this).connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String desc) {
                // On failure the two betting limits are cleared to empty strings and the service
                // is started, but connect is not called here.
                UserPrefs prefs = UserPrefs.getInstance();
                prefs.put("single_betting_limit", "");
                prefs.put("combi_max_selectable", "");
                service = new Intent(getBaseContext(), MQTTService.class);
                startService(service);
            }
        });
    }

    /**
     * Time of the last toast shown by either toast overload; -1 means none yet.
     */
    private long betClickTime = -1;

    protected void toast(int resid) {
        // A toast within 1500 ms of the previous shown one is dropped: if one was shown at 10,000
        // ms, a call at 11,000 is skipped (11,500 > 11,000) and one at 11,600 shows; dropped calls
        // leave the time unchanged.
        if (betClickTime > 0) {
            long differenceMS = betClickTime + 1500;
            long currentMS = System.currentTimeMillis();
            if (differenceMS > currentMS) {
                return;
            }
        }
        betClickTime = System.currentTimeMillis();
        ToastUtil.showRes(HciApplication.getAppContext(), resid, 0);
    }

    /**
     * Same 1500 ms throttle and shared timestamp as toast(int).
     */
    protected void toast(String msg) {
        if (betClickTime > 0) {
            long differenceMS = betClickTime + 1500;
            long currentMS = System.currentTimeMillis();
            if (differenceMS > currentMS) {
                return;
            }
        }
        betClickTime = System.currentTimeMillis();
        ToastUtil.show(HciApplication.getAppContext(), msg, 0);
    }


    /**
     * Blocks the thread that runs it: a synchronous token check, then a 1.5 s pause before the
     * sign-in list request, so running it on the main thread would freeze the UI. Any exception
     * ends it silently.
     */
    protected Runnable newTaskSignRun = new Runnable() {
        @Override
        public void run() {
            try {
                UserReq body = new UserReq((String) UserPrefs.getInstance().get("uid", ""), (String) UserPrefs.getInstance().get("token", ""));
                if (TextUtils.isEmpty(body.getUid())) {
                    return;
                }
                HashMap<String, Object> authTokenResult = User.getInstance().authToken(body);
                if (authTokenResult == null || !(boolean) authTokenResult.get("status")) {
                    return;
                }
                Thread.sleep(1500);
                HttpManager.getInstance().request(this, ApiUrls.SIGN_IN_LIST, new SignReq(), SignInListResp.class, new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResp baseResp) {
                        SignInListResp resp = (SignInListResp) baseResp;
                        if (resp != null && resp.getData() != null) {
                            // The dialog is shown only when is_signin is not "1", which includes a
                            // missing value.
                            if (!"1".equals(resp.getData().getIs_signin())) {
                                SignInDialog mSignIn = new SignInDialog();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("signInList", resp.getData());
                                mSignIn.setArguments(bundle);
                                if (stateEnable) {
                                    mSignIn.show(getSupportFragmentManager(), "loginSign");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String desc) {
                    }
                });
            } catch (Exception e) {

            }


        }
    };

    /**
     * Requests the sign-in list and shows SignInDialog with it under "signInList" when is_signin
     * is not "1" and stateEnable is true; failures are ignored.
     */
    protected void signTask() {
        HttpManager.getInstance().request(HciActivity.this, ApiUrls.SIGN_IN_LIST, new SignReq(), SignInListResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                SignInListResp resp = (SignInListResp) baseResp;
                if (resp != null && resp.getData() != null) {
                    if (!"1".equals(resp.getData().getIs_signin())) {
                        SignInDialog mSignIn = new SignInDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("signInList", resp.getData());
                        mSignIn.setArguments(bundle);
                        if (stateEnable) {
                            mSignIn.show(getSupportFragmentManager(), "loginSign");
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String desc) {
            }
        });
    }

    /**
     * Runs AuthTokenTask with an empty UserReq and continues to signTask only when the result
     * map's status is true.
     */
    protected void authTokenTask() {
        AuthTokenTask task = new AuthTokenTask(this);
        task.setCallback(new TokenCheckCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                if (result == null || !(boolean) result.get("status")) {
                    return;
                }

                signTask();


            }

            @Override
            public void onFail(HashMap<String, Object> result) {

            }
        });
        task.execute(new UserReq());
    }

    @Subscribe
    public void MQTTUnreadMsgEvent(MqttMessageEvent event) {
        if (stateEnable) {
            LogUtil.info("MQTTMessage", HciActivity.class.getSimpleName());
        }
    }

    /**
     * Tag for the download log in initX5.
     */
    private String TAG = "HciActivity";
}
