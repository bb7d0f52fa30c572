/*
 * Shows the web page named by the "url" intent extra in an X5 WebView and tries to start its first
 * video in full screen. onCreate reads the intent, then initView sets up the WebView and its two
 * clients, then load() opens the page and hands video settings to the X5 extension. The chrome
 * client swaps a loading spinner with the WebView as progress changes. When the page asks for a
 * custom view, showCustomView puts the player view in the WebView's place in full-screen
 * landscape, and hiding that view finishes the activity.
 */
package me.zalverel.module.x5;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

public class X5GuessLiveActivity extends HciActivity implements View.OnClickListener {


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Null when there is no intent or no "url" extra; load() passes it to loadUrl unchanged on
     * every call.
     */
    private String url;
    private WebView mWebView;
    private X5PopWebChromeClient client;
    /**
     * Set in onShowCustomView after the player view is shown.
     */
    private IX5WebChromeClient.CustomViewCallback callBack;
    private View llTitle;
    private LinearLayout llLoading;
    private ImageView loading;
    /**
     * The WebView's parent, captured in showCustomView so the player view can be added where the
     * WebView was removed.
     */
    private ViewGroup viewGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x5_guess_live_activity);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Order matters: load() reads url set by initIntent and uses mWebView set by initView, so
        // both must run first.
        initIntent();
        initView();
        load();
    }

    /**
     * Registered as "local_obj" in initView, so page JavaScript can call showSource with any
     * string, which is only logged under the "HTML" tag.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            LogUtil.log("HTML", html);
        }
    }

    private TextView tvTitle;

    @Override
    protected void initView() {
        super.initView();
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        loading = (ImageView) findViewById(R.id.loading);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // The title is a fixed string, not the page's own title.
        tvTitle.setText("赛事直播");
        llTitle = findViewById(R.id.llTitle);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.btn_diagnose).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.x5_pop);
        WebSettings setting = mWebView.getSettings();
        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setSupportZoom(true);
        setting.setMediaPlaybackRequiresUserGesture(false);
        setting.setBuiltInZoomControls(true);
        setting.setUseWideViewPort(true);
        setting.setSupportMultipleWindows(false);
        setting.setLoadWithOverviewMode(true);
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setPluginsEnabled(true);
        // Every load goes to the network, so refresh and diagnose fetch the page again rather than
        // reusing a cached copy.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, letting an HTTPS page load HTTP resources
        // such as stream segments.
        setting.setMixedContentMode(0);
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory if it is absent, so the
        // paths below always exist.
        String appCachePath = this.getDir("appcache", 0).getPath();
        setting.setAppCachePath(appCachePath);
        String databasePath = this.getDir("databases", 0).getPath();
        setting.setDatabasePath(databasePath);
        String geolocationDatabasePath = this.getDir("geolocation", 0).getPath();
        setting.setGeolocationDatabasePath(geolocationDatabasePath);
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The cookie sync manager is created here before getInstance is called on it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs after every finished page, reloads included: takes the first video element,
                // asks for native full screen and starts playback. A page with no video makes the
                // script fail inside the page, with no effect on the Java side.
                mWebView.loadUrl("javascript: var v=document.getElementsByTagName('video')[0]; v.webkitEnterFullscreen(); v.play(); ");
                super.onPageFinished(webView, url);
            }
        });
        client = new X5PopWebChromeClient();
        mWebView.setWebChromeClient(client);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only when the activity is really closing is the WebView torn down, so a pause from going
        // to the background keeps the page and its playback state.
        if (this.isFinishing()) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public class X5PopWebChromeClient extends WebChromeClient {


        /**
         * Leaving full screen closes the whole activity instead of returning to the page.
         */
        @Override
        public void onHideCustomView() {
            finish();
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            showCustomView(view);
            // The callback is stored only after the view has been swapped in.
            callBack = customViewCallback;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Below 100 the spinner covers the page, at 100 the page is shown; e.g. 40 shows the
            // spinner, 100 hides it, and a later reload starting at a low value brings the spinner
            // back.
            if (newProgress < 100) {
                mWebView.setVisibility(View.GONE);
                llLoading.setVisibility(View.VISIBLE);
                DialogUtil.showLoading(loading, true);
            } else {
                DialogUtil.showLoading(loading, false);
                mWebView.setVisibility(View.VISIBLE);
                loading.clearAnimation();
                llLoading.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }
    }




    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down finishes the activity, and the event still goes on to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
    }

    /**
     * The URL is loaded first, then the video settings are sent as a Bundle through
     * invokeMiscMethod "setVideoParams".
     */
    private void load() {
        mWebView.loadUrl(url);
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", true);
        data.putBoolean("supportLiteWnd", false);
        data.putInt("DefaultVideoScreen", 1);
        // The extension is null when the X5 core is not in use, and then the video settings are
        // skipped.
        if (mWebView.getX5WebViewExtension() != null) {
            mWebView.getX5WebViewExtension().invokeMiscMethod(
                    "setVideoParams", data);
        }
    }


    @Override
    public void onClick(View view) {
        // Both buttons reload the same url and send the video settings again.
        switch (view.getId()) {
            case R.id.btn_refresh:
            case R.id.btn_diagnose:
                load();
                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Toggles only the FLAG_FORCE_NOT_FULLSCREEN bit, leaving other window flags as they were, and
     * always clears FLAG_LAYOUT_NO_LIMITS so the window stays inside the screen decorations.
     */
    private void setStatusBarVisibility(boolean visible) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (visible) {
            params.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Adding full screen ORs in FLAG_FULLSCREEN and removing it ANDs with its complement, so only
     * that bit changes; FLAG_LAYOUT_NO_LIMITS is cleared as in setStatusBarVisibility.
     */
    private void setFullScreen(boolean fullScreen) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (fullScreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        llTitle.setVisibility(View.VISIBLE);
        viewGroup.removeView(customView);
        customView = null;
        viewGroup.addView(mWebView);
        if (callBack != null) {
            callBack.onCustomViewHidden();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarVisibility(true);
        setFullScreen(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Non-null only while the player view from onShowCustomView is in the layout.
     */
    private View customView;

    /**
     * 全屏播放时，用播放器控件替换父布局中的 WebView，并切换为横屏全屏。
     */
    private void showCustomView(View view) {
        // Assumes the WebView's parent is a ViewGroup; the cast fails otherwise.
        ViewParent parent = mWebView.getParent();
        viewGroup = (ViewGroup) parent;
        viewGroup.removeView(mWebView);
        // addView without an index appends the player view as the parent's last child, not at the
        // WebView's old position.
        viewGroup.addView(view);
        customView = view;
        // Window flags are changed before the orientation request, so the landscape layout is made
        // without a status bar.
        setStatusBarVisibility(false);
        setFullScreen(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

}
