/*
 * Shared base for the app's fragments. On creation it fetches the application's HTTP client. It
 * also offers helpers to build a configured X5 web view, show a hint dialog with confirm and
 * cancel buttons, and size a status-bar spacer view. initX5 attaches a chrome client, a download
 * listener and a page client to each new view. On every page start the page client writes whether
 * the URL is trusted into a volatile flag, which other code reads. Helpers that call getContext()
 * need the fragment to be attached first.
 */
package me.zalverel.module;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.webviewlocalserver.WebViewLocalServer;
import com.zalverel.hn.myokhttp.MyOkHttp;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.Constant;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.views.MyAlertDialog;
import me.zalverel.views.X5WebView;

public abstract class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";
    /**
     * Each instance copies the shared constant, and subclasses pass it on (for example as an
     * intent extra).
     */
    public String baseUrl = Constant.BASE_URL;
    public WebViewLocalServer assetServer;
    protected MyOkHttp myOkHttp;

    protected Dialog loadDialog;


    public void initViewListener(View view, View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }


    /** 网页所在的主机是否本站，onPageStarted 时定下；桥接方法在别的线程上读它 */
    protected volatile boolean trustedPage;

    /**
     * Builds a new view on every call; the caller owns it and must add it to a layout.
     * getContext() supplies the cache and database directories, so call this only while attached,
     * for example from onCreateView.
     */
    public X5WebView initX5(final Context context) {

        X5WebView webView = new X5WebView(context, null);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            // Only logs the URL. No download is started, so links that end up here have no visible
            // effect.
            public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
                TbsLog.d(TAG, "url: " + url);
            }
        });
        WebSettings webSetting = webView.getSettings();

        // Appends the marker to the engine's own default agent string rather than replacing it, so
        // page scripts can test for the suffix.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "Native_APP Android");
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(false);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(1);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setGeolocationEnabled(false);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates the directory if it is absent, so the cache and database paths exist
        // before the engine uses them.
        webSetting.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getContext().getDir("databases", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.OFF);
        // createInstance must run before getInstance, which otherwise has no instance to return.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Only the error code is logged; the description and failing URL are dropped.
                LogUtil.d("error" + errorCode);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Recomputed for each navigation, including redirects and history moves, so the
                // flag follows the page now loading rather than the first one.
                super.onPageStarted(webView, url, favicon);
                // 只有本站页面可以改写登录信息（hSetUserInfo）
                trustedPage = HciActivity.isTrustedPage(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false makes the view load every link itself instead of handing it to
                // another app.
                return false;
            }
        });


        return webView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned here, so subclasses can use myOkHttp from onCreate on once they have called
        // super.
        myOkHttp = HciApplication.getMyOkHttp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Both buttons only dismiss the dialog and return no result to the caller. The builder itself
     * serves as the handle that dismiss is called on.
     */
    protected void showHintDialog(String content) {
        final MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.hint)).setContent(content)
                .setConfirmButton(getContext().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();

                    }
                })
                .setCancelButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                }).show();
    }

    /**
     * 设置视图适应状态栏和bar高度
     */
    public void initStatusBar(View view, Context context, @Nullable int id) {
        // When unsupported, the spacer keeps its layout visibility and height. An id of 0 keeps
        // the current background; any other value is read as a color resource id.
        if (StatusBarUtil.isSupported()) {
            view.setVisibility(View.VISIBLE);
            view.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(context);
            if (id != 0) {
                view.setBackgroundColor(getResources().getColor(id));
            }

        }
    }
}
