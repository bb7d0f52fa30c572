/*
 * Hosts a secondary H5 page in an X5 web view, with a title bar, back, share and refresh buttons.
 * onCreate builds the web view through initX5, installs the "hnavs" JavaScript bridge and a
 * progress-tracking chrome client, then load() maps the "json" extra's location to a full address.
 * Bridge methods run off the UI thread, so most of them post a MessageEvent or
 * MessageFragmentEvent on EventBus, or use handler, and onMessageEvent then acts on the web view
 * on the main thread. The shared url field drives routing, the share button's visibility,
 * shareType and analytics, and is rewritten by events 3 and 4. Sharing runs in this order: page
 * script, then shareApiAsync, then showShareWindow.
 */
package me.zalverel.module.x5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.ShareListener;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;
import com.obsalor.AnalyticsTracker;
import com.obsalor.JPushManager;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.zalverel.api.ShareApi;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.task.agent.AgentInvitePopupWindow;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他h5页面。
 */

public class X5PopActivity extends HciActivity implements View.OnClickListener {

    /**
     * Request code that hLogin passes to the login screen; onActivityResult reloads the page on
     * return, whatever the code.
     */
    public final int x5PopRequest = 3;
    private String TAG = "PopFragment";
    // 加载h5地址的webview
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    /**
     * Time of the last accepted hPush call, in milliseconds; -1 means none yet, so the first call
     * is never debounced.
     */
    protected long itemClickTime = -1;
    private ImageView imgBack;
    private TextView tvTitle;
    /**
     * Location of the current page as the app routed it, not as the page later navigated; share,
     * progress and hPush logic all compare against it.
     */
    private String url;
    private View viewShare;
    private SharePopupWindow mSharePopupWindow;
    private ShareModel shareModel;
    private String articleId;
    private ShareModel shareMAModel;
    /**
     * 3 for a news detail page and 1 for an expert detail page, set when loading finishes and
     * passed to TaskShareTask once a share completes.
     */
    private int shareType;
    /**
     * Invite link fetched lazily by showMAWindow; empty until InviteUrlAsync delivers it.
     */
    private String inviteUrl;
    private AgentInvitePopupWindow invitePopupWindow;
    private LinearLayout llLoading;
    private ImageView loading;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page is reloaded after any returning activity, so state changed elsewhere, such as a
        // login started by hLogin, shows up in the page.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_pop);
        StatusBarUtil.setColor(this,R.color.color_title);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        viewShare = findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.ivBack);
        imgBack.setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        findViewById(R.id.divider).setVisibility(View.GONE);

        mViewParent = (ViewGroup) findViewById(R.id.x5_pop);
        // initX5 also sets a chrome client, but the setWebChromeClient call below replaces it,
        // since a web view holds only one.
        mWebView = initX5(this);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Page scripts reach JsPopInterface as window.hnavs.
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        load();
    }

    private void load() {
        // Expects a JSON string such as {"location":"/user/news","title":"News"}; optString yields
        // "" for a missing key.
        String param = getIntent().getStringExtra("json");
        try {
            JSONObject json = new JSONObject(param);
            url = json.optString("location");
            tvTitle.setText(json.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Recharge pages get the dark back icon.
        if (url.contains("user/diamond?status")) {
            //充值页面
            imgBack.setImageResource(R.drawable.back_black);
        }
        if (mWebView != null) {
            // Absolute addresses load as given; relative ones are resolved case by case below.
            if (url.startsWith("http")) {
                mWebView.loadUrl(url);
            } else {
                // Trade completion paths are appended to baseUrl without the "/#" hash prefix that
                // other app routes get.
                if (url.contains("completion?trade=")){
                    mWebView.loadUrl(AppConfig.baseUrl + url);
                }else if (url.equals("/user/details/privacyagree")) {
                    //用户隐私条款
                    mWebView.loadUrl(UserPrefs.getInstance().getString("protocol_privacyagree", "").toString());
                } else if (url.equals("/user/details/releasenotes")) {
                    // Protocol pages load from addresses stored in UserPrefs, not from baseUrl.
                    mWebView.loadUrl(UserPrefs.getInstance().getString("protocol_releasenotes", "").toString());
                } else if(url != null && url.contains("user/userlevel") && url.contains("{uid}") && url.contains("{token}")) {
                    //我的等级
                    url = url.replace("{uid}", UserPrefs.getInstance().getString("uid", "").toString())
                            .replace("{token}", UserPrefs.getInstance().getString("token", "").toString());
                    // Example: "user/userlevel?uid={uid}&token={token}" becomes baseUrl +
                    // "/#/user/userlevel?uid=42&token=abc" when uid 42 and token abc are stored.
                    mWebView.loadUrl(AppConfig.baseUrl + "/#/" + url);
                } else if("/license".equals(url)) {
                    //服务协议
                    mWebView.loadUrl(UserPrefs.getInstance().getString("protocol_license", "").toString());
                } else {
                    // Any other relative route is treated as a hash route, e.g. "/user/news" loads
                    // baseUrl + "/#/user/news".
                    mWebView.loadUrl(AppConfig.baseUrl + "/#" + url);
                }
            }
            // Drops back and forward entries held before this load.
            mWebView.clearHistory();
        }
    }

    /**
     * Runs on the main thread, so bridge calls that post a MessageEvent from the bridge thread end
     * up touching the web view safely here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.event) {
            case 0:
                // Steps back only when at least two history entries lie behind the current page;
                // otherwise it falls back to the launcher route.
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(AppConfig.baseUrl + "/#/launcher");
                }
                break;
            case 1:
                getSupportFragmentManager().popBackStack();
                break;
            case 2:
                //返回launcher页面
                mWebView.loadUrl(AppConfig.baseUrl + "/#/launcher");
                break;
            case 3:
                try {
                    JSONObject json = new JSONObject(event.data);
                    url = json.optString("location");
                    if (mWebView != null) {
                        // Any diamond location is normalised to the status=5 recharge route.
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(AppConfig.baseUrl + "/#/user/diamond?status=5");
                        } else {
                            mWebView.loadUrl(AppConfig.baseUrl + "/#" + url);
                        }
                        LogUtil.d(TAG, AppConfig.baseUrl + "/#" + url);
                        mWebView.clearHistory();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                //替换当前链接页面
                try {
                    JSONObject json = new JSONObject(event.data);
                    url = json.optString("location");
                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(AppConfig.baseUrl + "/#/user/diamond?status=5");
                        } else {
                            // Replaces the page by posting to the route with a null body, unlike
                            // case 3, which uses loadUrl and then clears history.
                            mWebView.postUrl(AppConfig.baseUrl + "/#" + url, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Reloads only when the event carries no data.
                if (TextUtils.isEmpty(event.data) && mWebView != null) {
                    mWebView.reload();
                }
                break;
            case 6:
                if (mWebView != null) {
                    // Sent by hGetUserInfo; the user data is pushed from the main thread.
                    pushUserInfoToWeb(mWebView);
                }
                break;
        }
    }

    private void share() {
        // Asks the page for its share data; the callback runs on the UI thread and starts the
        // request only when the script returns something.
        mWebView.evaluateJavascript("window.Globals.share()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String shareResultStr) {
                if (!TextUtils.isEmpty(shareResultStr)) {
                    new shareApiAsync(shareResultStr).execute();
                }
            }
        });
    }

    /**
     * Turns the page's share result into a ShareModel, asks ShareApi for the share link, and opens
     * the share window when the request succeeds.
     */
    class shareApiAsync extends LoadDialogTask {
        boolean dataException = false;
        String shareResultStr;
        /**
         * Shows a loading dialog with the share_init text while the request runs.
         */
        shareApiAsync(String shareResultStr) {
            super(X5PopActivity.this, R.string.share_init, true, false);
            this.shareResultStr = shareResultStr;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            JSONObject json;
            int shareId;
            String sharetitle;
            String shareType;
            String sharecontent;
            try {
                // The script result arrives as a JSON-encoded string; unescaping the quotes and
                // stripping the quotes around braces turns it into an object. Example:
                // "{\"shareId\":5}" with its outer quotes becomes {"shareId":5}.
                json = new JSONObject(shareResultStr.replace("\\\"", "\"")
                        .replace("\\\\\"", "\\\"")
                        .replace("\"{", "{")
                        .replace("}\"", "}"));
                sharetitle = json.optString("sharetitle");
                shareId = json.optInt("shareId");
                shareType = json.optString("shareType");
                // Text depends on the page kind; expert pages also format sharetitle into the
                // expertShareTitle template, and other pages share an empty text.
                if (url.contains("/informaDetail?articleId=")) {//资讯详情
                    sharecontent = HciApplication.getAppContext().getString(R.string.newsDetailsShareContent);
                } else if (url.contains("/plandetail?articleId=")) {//专家详情
                    sharetitle = HciApplication.getAppContext().getString(R.string.expertShareTitle, sharetitle);
                    sharecontent = HciApplication.getAppContext().getString(R.string.expertShareContent);
                } else {
                    sharecontent = "";
                }
                shareModel = ShareModel.create(sharetitle, sharecontent, null, null);
            } catch (JSONException e) {
                // Flags the failure so onPostExecute skips the share window without reading the
                // result.
                dataException = true;
                return null;
            }
            // This local shareType comes from the page JSON and shadows the activity's int field
            // of the same name.
            return ShareApi.getInstance().list(new ShareReq(UserPrefs.getInstance().getString("uid", "") + "",
                    UserPrefs.getInstance().getString("token", "") + "",
                    shareId + "", shareType));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
            super.onPostExecute(stringObjectHashMap);
            if (dataException) {
                return;
            }
            if (null == stringObjectHashMap) {
                return;
            }
            // Expects a map with a Boolean "status" and a "data" map that holds the link under
            // "Url".
            if (!(Boolean) stringObjectHashMap.get("status")) {
                return;
            }
            HashMap<String, Object> dataMap = (HashMap<String, Object>) stringObjectHashMap.get("data");
            shareModel.setShareUrl((String) dataMap.get("Url"));
            // Clearing the window forces showShareWindow to build a new one whose listener holds
            // this new shareModel.
            mSharePopupWindow = null;
            showShareWindow();
        }
    }

    /**
     * Reuses an existing share window; it is only rebuilt after shareApiAsync has cleared it.
     */
    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(this, ShareUtil.shareTypeWebPage, new ShareListener(shareModel) {

                @Override
                public void sharePrepare(int type) {

                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void onError(int statusCode, String message) {

                }

                @Override
                public void onComplete(Object response) {
                    // Reports the completed share with the activity's shareType, 1 or 3, set in
                    // onProgressChanged.
                    new TaskShareTask(shareType).execute();
                    if (!TextUtils.isEmpty(url) && url.contains("/plandetail?articleId=")) {
                        //专家详情
                        articleId = url.substring(url.indexOf("=") + 1, url.indexOf("&expertId="));
                        HashMap<String, String> map = new HashMap<>();
                        map.put("share_article_id", articleId);
                        AnalyticsTracker.trackEvent(X5PopActivity.this, "home_expert_details_share", map);
                    } else if (!TextUtils.isEmpty(url) && url.contains("/informaDetail?articleId=")) {
                        //资讯详情
                        AnalyticsTracker.trackEvent(X5PopActivity.this, "home_information_share");
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        mSharePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 启动动画
    private void rotateAnimation() {
        // Runs the rotate_loading animation on the loading image.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.startAnimation(operatingAnim);
    }


    /**
     * Shows the loading layout instead of the web view until progress reaches 100, then decides
     * whether the share button is shown.
     */
    public class X5PopWebChromeClient extends WebChromeClient {
        /**
         * Holds the activity weakly, so the web view's client does not keep the activity alive.
         */
        private WeakReference<X5PopActivity> weakReference;

        public X5PopWebChromeClient(X5PopActivity hActivity) {
            weakReference = new WeakReference<>(hActivity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            X5PopActivity activity = weakReference.get();
            if (newProgress < 100) {
                activity.mWebView.setVisibility(View.GONE);
                activity.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.showLoading(loading,true);
            } else {
                DialogUtil.showLoading(loading,false);
                activity.mWebView.setVisibility(View.VISIBLE);
                activity.llLoading.setVisibility(View.GONE);
                // Only news and expert detail pages offer sharing.
                if (url.contains("/informaDetail?articleId=") || url.contains("/plandetail?articleId=")) {
                    viewShare.setVisibility(View.VISIBLE);
                    if (url.contains("/informaDetail?articleId=")) {
                        //资讯详情
                        shareType = 3;
                    } else {
                        //专家详情
                        shareType = 1;
                    }
                } else {
                    viewShare.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Methods that page scripts call through window.hnavs. They run on the web view's bridge
     * thread, so UI work goes through EventBus or handler.
     */
    public class JsPopInterface {
        @android.webkit.JavascriptInterface
        public boolean hGoBack() {
            // Event 2 sends the web view to the launcher route.
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }

        @android.webkit.JavascriptInterface
        public boolean hGo(final int index) {
            // Closes this screen, then 20 ms later tells subscribers which fragment to show
            // through CurrentFragmentEvent, carrying the page's index unchanged.
            getSupportFragmentManager().popBackStack();
            finish();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 20);
            return true;
        }

        @android.webkit.JavascriptInterface
        public boolean hReplace(String param) {
            // Event 4 replaces the current page with param's location on the main thread.
            EventBus.getDefault().post(new MessageEvent(4, param));
            return false;
        }

        @android.webkit.JavascriptInterface
        public boolean hPush(String param) {
            // 忽略500毫秒内的重复调用
            if (itemClickTime > 0) {
                // Example: a call accepted at 1000 ms makes calls up to 1500 ms return false; a
                // rejected call does not move the window.
                if (itemClickTime + 500 >= System.currentTimeMillis()) {
                    return false;
                }
            }
            itemClickTime = System.currentTimeMillis();
            try {
                JSONObject json = new JSONObject(param);
                String pageUrl = json.optString("location");
                String title = json.optString("title");
                // Pushing the page that is already shown just reloads it.
                if (url.equals(pageUrl)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                    return false;
                } else if (pageUrl.contains("match/recorddetail?id=")) {
                    //订单详情
                    String orderSn = pageUrl.substring(pageUrl.indexOf("=") + 1);
                    Intent intent = new Intent(X5PopActivity.this, MyGuessDetailActivity.class);
                    intent.putExtra("orderSn", orderSn);
                    startActivity(intent);
                } else if (pageUrl.contains("user/diamond")) {
                    //充值页面
                    EventBus.getDefault().post(new MessageFragmentEvent(18));
                } else if (pageUrl.contains("/task/disciple") || title.equals("我的师徒")) {
                    //任务中心 - 我的师徒
                    EventBus.getDefault().post(new MessageFragmentEvent(70));
                } else if (pageUrl.contains("/task/taskranking") || title.equals("排行榜")) {
                    //任务中心 - 排行榜
                    EventBus.getDefault().post(new MessageFragmentEvent(74));
                } else if (pageUrl.contains("/task/invitationMA") || title.equals("邀请师徒")) {
                    // The invite window creates views, so it is posted to the main-thread handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMAWindow();
                        }
                    });
                } else {
                    // Other locations go to subscribers as event 3 with the raw JSON.
                    EventBus.getDefault().post(new MessageFragmentEvent(3, param));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every path returns false.
            return false;
        }

        @android.webkit.JavascriptInterface
        public boolean hPushEx(String param) {
            LogUtil.d(TAG, param);
            try {
                JSONObject json = new JSONObject(param);
                // Every getString below throws JSONException if its key is missing, and then no
                // event is posted.
                JSONObject jsonArgs = json.getJSONObject("args");
                JSONObject postData = new JSONObject();
                postData.put("leagueName", jsonArgs.getString("leagueName"));
                postData.put("openTime", jsonArgs.getString("openTime"));
                // Status is always sent as "0", whatever the page passes.
                postData.put("status","0");
                postData.put("homeName", jsonArgs.getString("homeName"));
                postData.put("homeLogo", jsonArgs.getString("homeLogo"));
                postData.put("awayName", jsonArgs.getString("awayName"));
                postData.put("awayLogo", jsonArgs.getString("awayLogo"));
                String search = json.getJSONObject("location").getString("search");
                // The competition id is the text after the first '=' of location.search, e.g.
                // "?id=123" gives "123".
                postData.put("competitionId", search.substring(search.indexOf('=') + 1));
                postData.put("homeScore", jsonArgs.getString("homeScore"));
                postData.put("awayScore", jsonArgs.getString("awayScore"));

                EventBus.getDefault().post(new MessageFragmentEvent(7, postData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @android.webkit.JavascriptInterface
        public void hPay(String json) {
        }

        @android.webkit.JavascriptInterface
        public void hLogin() {
            // On return, onActivityResult reloads the page so it sees the new login.
            LoginUtil.showLoginWindowActivity(X5PopActivity.this, x5PopRequest);
        }

        @android.webkit.JavascriptInterface
        public void hGetUserInfo() {
            LogUtil.d(TAG, "hGetUserInfo");
            // Event 6 makes onMessageEvent push the user info into the page on the main thread.
            EventBus.getDefault().post(new MessageEvent(6));
        }

        @android.webkit.JavascriptInterface
        public void hSetUserInfo(String json) {
            LogUtil.d(TAG, "hSetUserInfo");
            // 只有本站页面可以改写登录信息
            if (!trustedPage) {
                return;
            }
            // Malformed JSON is logged, and all three values are then stored as empty strings.
            UserPrefs prefs = UserPrefs.getInstance();

            String nickname = "", token = "", uid = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                nickname = jsonObject.optString("nickname");
                token = jsonObject.optString("token");
                uid = jsonObject.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            prefs.putString("nickname", nickname);
            prefs.putString("token", token);
            prefs.putString("uid", uid);

            // Binds the push alias to the new uid, even when that uid is empty.
            JPushManager.getInstance().bindAlias(HciApplication.getAppContext(),uid);
        }

        @android.webkit.JavascriptInterface
        public String hGetVersion() {
            // Returns HciApplication.deviceInfo unchanged.
            return HciApplication.deviceInfo;
        }

        @android.webkit.JavascriptInterface
        public boolean hGoBrowser(String urlLink) {
            // Non-empty links open in an external viewer through ACTION_VIEW; both branches return
            // false.
            if (urlLink != null && !urlLink.equals("")) {
                Uri uri = Uri.parse(urlLink);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                return false;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back walks the web history first and only closes the screen when none is left; refresh
        // and diagnose both reload the page.
        switch (v.getId()) {
            case R.id.viewShare:
                share();
                break;
            case R.id.ivBack:
                //返回
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.btn_refresh:
            case R.id.btn_diagnose:
                mWebView.reload();
                break;
        }
    }

    /*
     * 消息队列
     * 子线程不能改变ui
     */
    final Handler handler = new Handler();

    /** 网页所在的主机是否本站，onPageStarted 时定下；桥接方法在别的线程上读它 */
    private volatile boolean trustedPage;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView initX5(Context context) {
        // Builds and configures the web view; onCreate adds it to the layout and replaces its
        // chrome client.
        X5WebView x5WebView = new X5WebView(context, null);
        x5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(null, url, message, jsResult);
            }
        });
        x5WebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
                // Downloads are only logged; no file is fetched.
                TbsLog.d(TAG, "url: " + url);
            }
        });
        WebSettings webSetting = x5WebView.getSettings();
        // The marker is appended straight onto the default user agent with no separator, producing
        // "...Native_APPAndroid"-style text ending in "Native_APP Android".
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "Native_APP " + "Android");
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(false);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        // Cached copies are used whenever present, even stale ones, and the network is used only
        // on a cache miss.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setGeolocationEnabled(false);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) creates private app directories for the app cache and
        // web databases.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.OFF);

        // createInstance must run before getInstance, which needs the instance to exist.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                LogUtil.e("error" + errorCode);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // 只有本站页面可以改写登录信息（hSetUserInfo）
                trustedPage = isTrustedPage(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the web view load every link itself, inside this screen.
                return false;
            }
        });
        return x5WebView;
    }

    /**
     * Fetches the invite link first if needed, then shows the invite window with a model built
     * from it.
     */
    private void showMAWindow() {
        if (TextUtils.isEmpty(inviteUrl)) { // 代理邀请码获取中...
            ToastUtil.show(HciApplication.getAppContext(), R.string.agent_loading, 0, true);
            new InviteUrlAsync(this) {
                @Override
                protected void onInviteUrl(String url) {
                    // Skips the result if the screen is closing; otherwise it stores the link and
                    // calls itself again, which now takes the display path.
                    if (isFinishing()) {
                        return;
                    }
                    inviteUrl = url;
                    showMAWindow();
                }
            }.execute();
            return;
        }
        if (invitePopupWindow == null) {
            // The model and window are built once, with the first link fetched; later calls only
            // show them again.
            shareMAModel = ShareModel.create(getString(R.string.invitation_title), getString(R.string.invitation_subtitle), "", inviteUrl);
            invitePopupWindow = new AgentInvitePopupWindow(this, ShareUtil.shareTypeWebPage, new ShareListener(shareMAModel) {
                @Override
                public void sharePrepare(int type) {

                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void onError(int statusCode, String message) {

                }

                @Override
                public void onComplete(Object response) {
                }

                @Override
                public void onCancel() {

                }
            });
        }
        invitePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
