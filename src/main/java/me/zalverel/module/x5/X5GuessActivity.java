/*
 * Hosts an X5 WebView page described by a JSON intent extra (style, title, location) and bridges
 * that page to native screens. Page scripts reach JsPopInterface under the name "hnavs". Most
 * bridge methods only post EventBus events, and onMessageEvent turns those events into navigation,
 * reloads or closing on the main thread. X5PopWebChromeClient swaps the loading spinner for the
 * page and shows the share button on article-detail URLs. Tapping that button asks the page for
 * share data, shareApiAsync fetches the share link, and showShareWindow displays it. The url field
 * is read by hPush, share titling and the share-button check, so each path that loads new JSON
 * updates it first.
 */
package me.zalverel.module.x5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.share.ShareListener;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;
import com.obsalor.JPushManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.zalverel.api.ShareApi;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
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
import me.zalverel.module.user.task.agent.AgentInvitePopupWindow;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 推荐弹出窗口
 */
public class X5GuessActivity extends HciActivity implements View.OnClickListener {

    /**
     * Shown instead of mWebView while the page reports progress under 100; loading is the spinner
     * image inside it.
     */
    private LinearLayout llLoading;
    private ImageView loading;
    /**
     * Visible only when url is a news or expert detail page; it also anchors the invite popup.
     */
    private View viewShare;
    private ImageView imgBack;
    private TextView tvTitle;
    private TextView tvTitleWhite;
    private RelativeLayout rlTitle;
    /**
     * Built on the first showMAWindow call that has an inviteUrl, then reused, so it keeps the
     * model made from that first URL.
     */
    private AgentInvitePopupWindow invitePopupWindow;
    private ShareModel shareMAModel;
    /**
     * Empty until InviteUrlAsync delivers it; showMAWindow fetches it on every call while it is
     * still empty.
     */
    private String inviteUrl;
    /**
     * Location from the latest JSON, not from links the user follows, so checks against it
     * describe the requested page rather than the one on screen.
     */
    private String url;
    private String title;
    private String style;
    /**
     * Set to null by shareApiAsync before each show, so a new popup is built around the newest
     * shareModel.
     */
    private SharePopupWindow mSharePopupWindow;
    private ShareModel shareModel;
    /**
     * 3 for news detail and 1 for expert detail, set when loading finishes and read by
     * TaskShareTask after a completed share; it is not the String shareType sent to the server.
     */
    private int shareType;
    /**
     * Request code for the login screen opened by hLogin; onActivityResult reloads for any code.
     */
    public final int x5GuessRequest = 4;
    private LinearLayout llTitle;
    private View viewRoot;

    private String TAG = "PopFragment";
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    public String baseUrl = AppConfig.BASE_URL;
    /**
     * Created when the activity is constructed on the main thread, so its posts run on the UI
     * thread; bridge methods use it to get back there.
     */
    final Handler handler = new Handler();

    /** 网页所在的主机是否本站，onPageStarted 时定下；桥接方法在别的线程上读它 */
    private volatile boolean trustedPage;

    /**
     * Reloads for any requestCode and resultCode, so a login begun by hLogin shows up in the page
     * once the user returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_guess);
        StatusBarUtil.setColor(this, R.color.color_title);

        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        viewShare = findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        findViewById(R.id.llBack).setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleWhite = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        rlTitle = (RelativeLayout) findViewById(R.id.llTitle);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        viewRoot = findViewById(R.id.viewRoot);
        mViewParent = (ViewGroup)findViewById(R.id.x5_pop);
        mWebView = initX5(this);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The bridge and the progress-aware chrome client must be attached before load() issues
        // the first loadUrl; this setWebChromeClient replaces the plain client that initX5
        // installed.
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");

        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));

        load();
    }

    /**
     * optString yields "" for a missing key; on a JSONException the fields keep their earlier
     * values. For example, {"style":"default","location":"/x"} leaves title as "".
     */
    private void load() {
        String json = getIntent().getStringExtra("json");
        try {
            JSONObject object = new JSONObject(json);
            style = object.optString("style");
            title = object.optString("title");
            url = object.optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setTitleVisibility();

        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
        // An empty title leaves the title views with their layout text.
        if (!"".equals(title)) {
            tvTitle.setText(title);
            tvTitleWhite.setText(title);
        }
    }

    /**
     * Only the exact style "default" selects llTitle with a translucent status bar; "", "dark" or
     * any other value shows rlTitle with the title colour.
     */
    private void setTitleVisibility() {
        if (!(("").equals(style)) && "default".equals(style)) {
            llTitle.setVisibility(View.VISIBLE);
            rlTitle.setVisibility(View.GONE);
            StatusBarUtil.setTranslucent(this);
        } else {
            llTitle.setVisibility(View.GONE);
            rlTitle.setVisibility(View.VISIBLE);
            StatusBarUtil.setColor(this, R.color.color_title);
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls step back through web history before closing; refresh and diagnose
        // both simply reload.
        switch (v.getId()) {
            case R.id.llBack:
            case R.id.img_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.viewShare:
                share();
                break;
            case R.id.btn_refresh:
            case R.id.btn_diagnose:
                mWebView.reload();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on at ACTION_DOWN, and ACTION_UP is consumed so the framework's own key-up
        // back handling does not also fire.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Bridge methods post these events from the WebView's JavaScript thread, and MAIN mode moves
     * the WebView and view work here onto the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageEvent event) {
        switch (event.event) {
            case 0:
                // Goes back one step only when at least two earlier entries exist. With history
                // [A, B] at B it loads the launcher route; with [A, B, C] at C it goes to B.
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(baseUrl + "/#/launcher");
                }
                break;
            case 2:
                finish();
                break;
            // Code 3 replaces the page with a GET and clears history after starting the load; code
            // 4 below posts instead and keeps history.
            case 3:
                try {
                    JSONObject data = new JSONObject(event.data);
                    style = data.optString("style");
                    title = data.optString("title");
                    url = data.optString("location");
                    setTitleVisibility();
                    if (mWebView != null) {
                        mWebView.loadUrl(url);
                        mWebView.clearHistory();
                    }
                    if (!"".equals(title)) {
                        setTitle(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Sent by hReplace; postUrl is called with a null body.
            case 4:
                try {
                    JSONObject data = new JSONObject(event.data);
                    style = data.optString("style");
                    title = data.optString("title");
                    url = data.optString("location");
                    setTitleVisibility();
                    if (mWebView != null) {
                        mWebView.postUrl(url, null);
                    }
                    if (!"".equals(title)) {
                        setTitle(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Reloads only when the event carries no data; TextUtils.isEmpty treats null as
                // empty.
                if (TextUtils.isEmpty(event.data)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
                break;
            case 6:
                // Sent by hGetUserInfo; user data is pushed only when the WebView's current URL
                // passes isTrustedPage.
                if(mWebView != null && isTrustedPage(mWebView.getUrl())){
                    pushUserInfoToWeb(mWebView);
                }
                break;
        }
    }

    /**
     * Two-pass flow: with no inviteUrl it shows a toast, fetches the URL, and calls itself again
     * from the callback, skipping that call if the activity is finishing.
     */
    private void showMAWindow() {
        if (TextUtils.isEmpty(inviteUrl)) {
            ToastUtil.show(HciApplication.getInstance(), R.string.agent_loading, 0, new boolean[]{true});
            new InviteUrlAsync(this) {
                @Override
                protected void onInviteUrl(String url) {
                    if (isFinishing()) {
                        return;
                    }
                    inviteUrl = url;
                    showMAWindow();
                }
            }.execute();
            return;
        }

        // The listener's callbacks are all empty, so nothing runs after an invite share.
        if (invitePopupWindow == null) {
            shareMAModel = ShareModel.create(getString(R.string.invitation_title), getString(R.string.invitation_subtitle), "",inviteUrl);
            invitePopupWindow = new AgentInvitePopupWindow(this, ShareUtil.shareTypeWebPage, new ShareListener(shareMAModel) {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void sharePrepare(int type) {

                }
            });
        }

        invitePopupWindow.showAtLocation(viewShare, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Writes both title views, because style decides which header is visible.
     */
    private void setTitle(String title) {
        tvTitle.setText(title);
        tvTitleWhite.setText(title);
    }

    private void share() {
        // Asks the page's window.Globals.share() for share data; the callback gets the result as a
        // JSON-encoded string and starts shareApiAsync when it is non-empty.
        mWebView.evaluateJavascript("window.Globals.share()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value)) {
                    new shareApiAsync(value).execute();
                }
            }
        });
    }

    /**
     * Reuses an existing popup; shareApiAsync clears it first, because the ShareListener is bound
     * to the shareModel given at construction.
     */
    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(X5GuessActivity.this, ShareUtil.shareTypeWebPage, new ShareListener(shareModel) {
                @Override
                public void onComplete(Object o) {
                    // Reports the share task using the field shareType set in onProgressChanged.
                    new TaskShareTask(shareType).execute();//完成分享任务
                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void sharePrepare(int type) {

                }

            });
        }
        mSharePopupWindow.showAtLocation(viewRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void rotateAnimation() {
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        loading.startAnimation(rotate);
    }

    /**
     * Loading-dialog task that turns the page's share JSON into shareModel and requests the share
     * link; dataException lets onPostExecute tell a parse failure from a null result.
     */
    class shareApiAsync extends LoadDialogTask {
        boolean dataException = false;
        String shareResultStr;

        shareApiAsync(String shareResultStr) {
            super(X5GuessActivity.this, R.string.share_init, true, false);
            this.shareResultStr = shareResultStr;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            String shareStr;
            int shareId;
            String shareType;
            try {
                // Strips one level of escaping. For example, "{\"shareId\":5}" with its outer
                // quotes becomes {"shareId":5}: the first replace turns \" into ", then the quotes
                // around the braces are dropped. A doubly escaped \\\" ends up as \".
                shareStr = shareResultStr.replace("\\\"", "\"").replace("\\\\\"", "\\\"");
                shareStr = shareStr.replace("\"{", "{").replace("}\"", "}");
                JSONObject result = new JSONObject(shareStr);
                String dataTitle = result.optString("sharetitle");
                String dataSubTitle = "";
                shareId = result.optInt("shareId");
                shareType = result.optString("shareType");
                // Titling depends on url. News details keep sharetitle and get a fixed subtitle;
                // expert details wrap sharetitle in a title format; other pages get an empty
                // subtitle.
                if (url.contains("/informaDetail?articleId=")) {
                    dataSubTitle = HciApplication.getInstance().getString(R.string.newsDetailsShareContent);
                } else if (url.contains("/plandetail?articleId=")) {
                    dataTitle = HciApplication.getInstance().getString(R.string.expertShareTitle, dataTitle);
                    dataSubTitle = HciApplication.getInstance().getString(R.string.expertShareContent);
                }
                // The link stays null until onPostExecute sets it from the server response.
                shareModel = ShareModel.create(dataTitle, dataSubTitle, null, null);
            } catch (JSONException e) {
                dataException = true;
                return null;
            }

            // Sends the stored uid and token (empty when absent) with the page's shareId and
            // String shareType; a missing shareId gives 0 through optInt.
            return ShareApi.getInstance().list(new ShareReq(UserPrefs.getInstance().getString("uid", "") + "",
                    UserPrefs.getInstance().getString("token", "") + "", shareId + "", shareType));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (dataException) {
                return;
            }
            if (result == null) {
                return;
            }
            // The response must have a true "status" and a "data" map whose "Url" entry becomes
            // the share link.
            if (!(boolean) result.get("status")) {
                return;
            }
            HashMap<String, String> urlMap = (HashMap<String, String>) result.get("data");
            shareModel.setUrl(urlMap.get("Url"));
            mSharePopupWindow = null;
            showShareWindow();
        }
    }

    /**
     * Time in milliseconds of the last accepted hPush; -1 means none yet, so the first call always
     * passes.
     */
    protected long itemClickTime = -1;//记录点击时间 以免重复点击

    /**
     * Js交互
     */
    public class JsPopInterface {
        /**
         * Posts code 2, which onMessageEvent handles by finishing; it always returns false.
         */
        @JavascriptInterface
        public boolean hGoBack() {
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(int index) {
            getSupportFragmentManager().popBackStack();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500);
            return true;
        }

        @JavascriptInterface
        public boolean hReplace(String data) {
            EventBus.getDefault().post(new MessageEvent(4, data));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String data) {
            // Drops calls within 500 ms of the last accepted one. With itemClickTime 1000, a call
            // at 1300 returns false (1500 >= 1300), while one at 1600 proceeds and records 1600.
            if (itemClickTime > 0 && itemClickTime + 500L >= System.currentTimeMillis()) {
                return false;
            } else {
                itemClickTime = System.currentTimeMillis();
            }
            try {
                JSONObject jo = new JSONObject(data);
                String location = jo.optString("location");
                String title = jo.optString("title");
                // Pushing the location already held in url reloads the page instead of opening a
                // new screen.
                if (url.equals(location)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                } else {
                    if (location.contains("match/recorddetail?id=")) {
                        // Takes everything after the first '=' in the whole location, so
                        // ".../match/recorddetail?id=A7" gives orderSn "A7".
                        String orderSn = location.substring(location.indexOf("=") + 1);
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("orderSn", orderSn);
                        jsonData.put("newEditionApi", false);
                        EventBus.getDefault().post(new MessageFragmentEvent(8, jsonData));
                    } else if (location.contains("user/diamond")) {
                        EventBus.getDefault().post(new MessageFragmentEvent(18));
                    } else if (location.contains("/task/disciple") || title.equals("\u6211\u7684\u5e08\u5f92")) {
                        EventBus.getDefault().post(new MessageFragmentEvent(70));
                    } else if (location.contains("/task/taskranking") || title.equals("\u6392\u884c\u699c")) {
                        EventBus.getDefault().post(new MessageFragmentEvent(74));
                    } else if (location.contains("/task/invitationMA") || title.equals("\u9080\u8bf7\u5e08\u5f92")) {
                        // Posted to handler because showMAWindow builds toasts and popups, which
                        // need the UI thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMAWindow();
                            }
                        });
                    } else {
                        EventBus.getDefault().post(new MessageFragmentEvent(3, data));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
            return false;
        }

        /**
         * 带参数跳转
         */
        @JavascriptInterface
        public boolean hPushEx(String data) {
            // Rebuilds match data from "args" and location.search. getString and getJSONObject
            // throw on any missing key, which is caught, so no event is sent; status is always
            // "0".
            LogUtil.d(TAG, data);
            try {
                JSONObject origin = new JSONObject(data);
                JSONObject subObj = origin.getJSONObject("args");
                JSONObject result = new JSONObject();
                result.put("leagueName", subObj.getString("leagueName"));
                result.put("openTime", subObj.getString("openTime"));
                result.put("status", "0");
                result.put("homeName", subObj.getString("homeName"));
                result.put("homeLogo", subObj.getString("homeLogo"));
                result.put("awayName", subObj.getString("awayName"));
                result.put("awayLogo", subObj.getString("awayLogo"));

                String temp = origin.getJSONObject("location").getString("search");
                int index = temp.indexOf('=');
                // Keeps the text after the first '='. A search of "?id=88" gives "88"; with no
                // '=', indexOf returns -1 and the whole string is kept.
                result.put("competitionId", temp.substring(index + 1));
                result.put("homeScore", subObj.getString("homeScore"));
                result.put("awayScore", subObj.getString("awayScore"));
                EventBus.getDefault().post(new MessageFragmentEvent(7, result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public void hLogin() {
            // The result returns through onActivityResult, which reloads the page.
            LoginUtil.showLoginWindowActivity(X5GuessActivity.this, x5GuessRequest);
        }

        @JavascriptInterface
        public void hGetUserInfo() { //获取用户信息
            // Pushes nothing itself; code 6 makes onMessageEvent check the current URL on the main
            // thread and then send user data.
            LogUtil.d(TAG, "hGetUserInfo");
            EventBus.getDefault().post(new MessageEvent(6));
        }

        @JavascriptInterface
        public void hSetUserInfo(String userInfo) {
            LogUtil.d(TAG, "hSetUserInfo");
            // 只有本站页面可以改写登录信息
            if (!trustedPage) {
                return;
            }
            // optString fills a missing key with "", and malformed JSON leaves all three as "". In
            // both cases the stored nickname, token and uid are overwritten with those values.
            UserPrefs prefs = UserPrefs.getInstance();
            String tmpNickName = "";
            String tmpToken = "";
            String tmpUid = "";
            try {
                JSONObject jo = new JSONObject(userInfo);
                tmpNickName = jo.optString("nickname");
                tmpToken = jo.optString("token");
                tmpUid = jo.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            prefs.putString("nickname", tmpNickName);
            prefs.putString("token", tmpToken);
            prefs.putString("uid", tmpUid);
            // The push alias follows the uid just stored, including an empty one.
            JPushManager.getInstance().setAlias(HciApplication.getInstance(), tmpUid);
        }

        @JavascriptInterface
        public String hGetVersion() {
            // Returns the app's version name to the page.
            return HciApplication.versionName;
        }

        @JavascriptInterface
        public void hPay(String payInfo) {
        }

    }

    /**
     * The weak reference is used only by onProgressChanged to reach the activity's views.
     */
    public class X5PopWebChromeClient extends WebChromeClient {

        private WeakReference<X5GuessActivity> weakReference;

        public X5PopWebChromeClient(X5GuessActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // Empty titles and one fixed title string are ignored, so the header keeps its earlier
            // text for them.
            if (!TextUtils.isEmpty(title) && !"\u70b9\u7403\u6210\u91d1".equals(title))
                setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            final X5GuessActivity activity = weakReference.get();
            // Below 100 the page is hidden behind the spinner; at 100 the page is shown and the
            // spinner stopped.
            if (newProgress < 100) {
                activity.mWebView.setVisibility(View.GONE);
                activity.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoading(loading, true);
            } else {
                DialogUtil.setLoading(loading, false);
                activity.mWebView.setVisibility(View.VISIBLE);
                activity.llLoading.setVisibility(View.GONE);
                activity.loading.clearAnimation();

                // Decided from url, not the shown page. For example,
                // ".../informaDetail?articleId=9" shows the share button with shareType 3,
                // "/plandetail?articleId=" gives 1, and anything else hides the button.
                if (url.contains("/informaDetail?articleId=") || url.contains("/plandetail?articleId=")) {
                    viewShare.setVisibility(View.VISIBLE);

                    if (url.contains("/informaDetail?articleId=")) {
                        shareType = 3;//新闻详情shareType固定3
                    } else {
                        shareType = 1;//智库详情shareType固定1
                    }

                } else {
                    viewShare.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 初始化视图
     */
    @Override
    public X5WebView initX5(Context context) {
        // The plain WebChromeClient set here is replaced in onCreate; downloads are ignored
        // because the listener does nothing.
        X5WebView webView = new X5WebView(context, null);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });
        WebSettings webSetting = webView.getSettings();
        // Appends a marker to the default user agent so pages can tell they run inside the app.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "Native_APP Android");
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(false);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached copies even when stale, hitting the network only
        // on a cache miss.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setGeolocationEnabled(false);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.OFF);
        // The cookie manager must exist before pages load; sync then writes out the cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        webView.setWebViewClient(new WebViewClient() {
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
                // Returning false lets the WebView load every link itself, keeping navigation
                // inside this view and its history.
                return false;
            }
        });
        return webView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after teardown; this activity's own handler would treat code 5 without data as a
        // reload.
        EventBus.getDefault().post(new MessageEvent(5));//页面刷新
    }

}
