/*
 * Shows a payment page in an X5 WebView and passes the page's navigation and login calls on to the
 * rest of the app. The page URL comes from the fragment arguments and is loaded without cache once
 * the view is built, and the refresh and diagnose buttons load it again. A loading overlay follows
 * page progress. Once any request containing Constant.BASE_URL is seen, the web view is hidden and
 * the fragment pops itself when loading finishes. Page scripts call the "hnavs" interface, which
 * mostly posts EventBus events, and payment results sent to MyHandler move the page to a
 * completion URL with an ok or fail status.
 */
package me.zalverel.module.pay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.google.webviewlocalserver.WebViewLocalServer;
import com.obsalor.TagAliasOperatorHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Map;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.resp.PayResult;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.Constant;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class X5llPayFragment extends BaseFragment implements View.OnClickListener {

    // top
    private LinearLayout llLoading;
    private GifImageView imgLoading;
    private ImageView loading;
    private TextView tvTitle;
    private LinearLayout llLoadError;
    private RelativeLayout rlTitle;
    // web
    private ViewGroup mViewParent;
    private X5WebView mWebView;
    private String style;
    private String title;
    private String url;
    private String tradeno;
    private String TAG = "X5llPayFragment";
    private WebViewLocalServer assetServer;

    /**
     * Value of Message.what that MyHandler treats as a payment result.
     */
    public static final int SDK_PAY_FLAG = 1001;
    private Handler mHandler;
    // 微信 appid
    public static String APP_ID = "";
    private IWXAPI api;
    /**
     * Becomes true once the web view requests any URL containing Constant.BASE_URL. From then on
     * the progress callback hides the web view and pops this fragment, and nothing in this class
     * clears it.
     */
    private boolean LLtag = false;
    /**
     * Handles payment-result messages, and JsPopInterface.hGo also uses it to post its delayed
     * event.
     */
    final MyHandler handler = new MyHandler(this);

    public static X5llPayFragment newInstance() {
        X5llPayFragment fragment = new X5llPayFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding a "url" string. newInstance sets none, so the caller must call
        // setArguments first, or getArguments() returns null here.
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5_llpay, container, false);
        // 初始化控件
        view.findViewById(R.id.imgBack).setOnClickListener(this);
        view.findViewById(R.id.llTitle).setBackgroundResource(R.color.white);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.confirm_payment);

        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        imgLoading = (GifImageView) view.findViewById(R.id.img_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        llLoadError = (LinearLayout) view.findViewById(R.id.llLoadError);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        mViewParent = (ViewGroup) view.findViewById(R.id.x5_pop);
        mWebView = initX5(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Page scripts reach the JsPopInterface methods under the global name "hnavs".
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        mWebView.setWebViewClient(new X5PayWebViewClient(this));
        // Without a cache, every load (including the refresh and diagnose retries) fetches the
        // page again.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 加载 web url 链接
        load();
        return view;
    }

    private void load() {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgBack:
                // 返回键
                getActivity().finish();
                break;
            case R.id.btn_refresh:
            // The two buttons behave the same way: each one loads the original url again.
            case R.id.btn_diagnose:
                load();
                break;

        }
    }

    private void rotateAnimation() {
        Animation rotateAnim = AnimationUtils.loadAnimation(HciApplication.getContext(), R.anim.rotate_loading);
        loading.startAnimation(rotateAnim);
    }

    /**
     * Holds the fragment only weakly, so a pending message does not keep it alive. A message that
     * arrives after the fragment is gone is ignored.
     */
    static class MyHandler extends Handler {
        private final WeakReference<X5llPayFragment> weakReference;

        public MyHandler(X5llPayFragment payFragment) {
            weakReference = new WeakReference(payFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            X5llPayFragment webViewFragment = weakReference.get();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    if (webViewFragment != null) {
                        // msg.obj must be a Map of String to String for PayResult to read it; the
                        // cast is not checked.
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        payResult.getResult();// 同步返回需要验签的信息
                        // TextUtils.equals also accepts null, so only "9000" counts as success.
                        // Any other status, or none, goes to the fail branch. For example, "6001"
                        // loads completion?trade=<tradeno>&status=fail.
                        String resultStatus = payResult.getResultStatus();
                        try {
                            JSONObject object = new JSONObject();
                            object.put("style", "default");

                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                object.put("location", "/ic_store/completion?trade=" + webViewFragment.tradeno + "&status=ok");
                                object.put("title", "充值成功");
                                // The page loaded is baseUrl joined to the same path that was put
                                // under "location".
                                webViewFragment.mWebView.loadUrl(webViewFragment.baseUrl + "/ic_store/completion?trade=" + webViewFragment.tradeno + "&status=ok");
                            } else {
                                object.put("location", "/ic_store/completion?trade=" + webViewFragment.tradeno + "&status=fail");
                                object.put("title", "充值失败");
                                webViewFragment.mWebView.loadUrl(webViewFragment.baseUrl + "/ic_store/completion?trade=" + webViewFragment.tradeno + "&status=fail");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }

    public class X5PopWebChromeClient extends WebChromeClient {
        private WeakReference<X5llPayFragment> weakReference;

        public X5PopWebChromeClient(X5llPayFragment payFragment) {
            weakReference = new WeakReference<>(payFragment);
        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int progress) {
            X5llPayFragment fragment = weakReference.get();
            // Below 100 the overlay shows. Before LLtag is set the spinner runs; after it is set
            // the web view is hidden, so the base-URL page never shows.
            if (progress < 100) {
                fragment.llLoading.setVisibility(View.VISIBLE);
                if (!LLtag) {
                    DialogUtil.setLoadingAnim(loading, true);
                } else {
                    fragment.mWebView.setVisibility(View.GONE);
                }
            } else {
                DialogUtil.setLoadingAnim(loading, false);
                fragment.llLoading.setVisibility(View.GONE);
                if (LLtag) {
                    // This runs only when progress reaches 100 after a base-URL request, so the
                    // fragment closes itself when that load ends.
                    getFragmentManager().popBackStack();
                }
            }
        }
    }

    public class X5PayWebViewClient extends WebViewClient {
        private WeakReference<X5llPayFragment> weakReference;

        public X5PayWebViewClient(X5llPayFragment payFragment) {
            weakReference = new WeakReference<>(payFragment);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Each new page resets the trust flag from its own URL, so a page inherits nothing
            // from an earlier trusted one.
            super.onPageStarted(webView, url, favicon);
            // 只有本站页面可以改写登录信息（hSetUserInfo）
            trustedPage = HciActivity.isTrustedPage(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, String url) {
            // This is a plain substring check on every resource request, including subresources,
            // not just the main page.
            if (url.contains(Constant.BASE_URL)) {
                LLtag = true;
            }
            return super.shouldInterceptRequest(webView, url);
        }
    }

    /**
     * 暴露给js的接口
     */
    public class JsPopInterface {

        @JavascriptInterface
        public boolean hGoBack() {
            // Leaves the back navigation to the EventBus subscriber of MessageEvent(2), and tells
            // the script that nothing was handled here.
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int index) {
            // popBackStack is asynchronous, so the CurrentFragmentEvent for the chosen index is
            // posted 500 ms later, after the pop has had time to apply.
            getFragmentManager().popBackStack();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500);
            return true;
        }

        @JavascriptInterface
        public boolean hPush(String url) {
            Log.e(TAG, url);
            // Opens the URL through the subscriber of MessageFragmentEvent(3); this fragment does
            // not navigate itself.
            EventBus.getDefault().post(new MessageFragmentEvent(3, url));
            return false;
        }

        @JavascriptInterface
        public boolean hReplace(String url) {
            return false;
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            // The user info is not returned to the script; it is left to whoever subscribes to
            // MessageEvent(6).
            EventBus.getDefault().post(new MessageEvent(6));
        }

        @JavascriptInterface
        public void hSetUserInfo(String userInfo) {
            // 只有本站页面可以改写登录信息
            if (!trustedPage) {
                return;
            }
            // The empty defaults are still saved if the JSON fails to parse, which clears any
            // stored values. For example, {"uid":"7"} stores nickname "", token "" and uid "7",
            // because optString returns "" for a missing key.
            String nickname = "";
            String token = "";
            String uid = "";
            try {
                JSONObject jsonUserInfo = new JSONObject(userInfo);
                nickname = jsonUserInfo.optString("nickname");
                token = jsonUserInfo.optString("token");
                uid = jsonUserInfo.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SharedPreferencesHelper.getInstance().putData("nickname", nickname);
            SharedPreferencesHelper.getInstance().putData("token", token);
            SharedPreferencesHelper.getInstance().putData("uid", uid);
            // Registers the stored uid with TagAliasOperatorHelper, after the preferences are
            // written.
            TagAliasOperatorHelper.getInstance().initTag(HciApplication.getContext(), uid);
        }

        @JavascriptInterface
        public void hPay(String payInfo) {
        }

    }

}
