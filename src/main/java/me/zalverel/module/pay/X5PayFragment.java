/*
 * Hosts a web-based store and payment flow in an X5 web view, building the address from baseUrl
 * plus the "location" in a JSON argument and choosing the default or custom title bar from its
 * "style". It is registered with EventBus while its view exists: MessageEvent codes steer the web
 * view (back, launcher, reload from new JSON, close), and pages call native code through the
 * JsBridge named "hnavs". hPay starts an Alipay or WeChat app payment; the Alipay result returns
 * through PayResultHandler, which loads a completion page for the stored tradeNo. When the view is
 * destroyed it unregisters and posts a RefreshEvent.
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

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Map;

import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.RefreshEvent;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.resp.PayResult;
import me.zalverel.utils.UserPrefs;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import com.obsalor.JPushManager;

/**
 * 腾讯X5webview
 */
public class X5PayFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private TextView attentionView;
    private X5WebView webView;
    private ViewGroup container;
    private LinearLayout loadErrorLayout;
    private String logTag = "X5PayFragment";
    private TextView titleView;
    private LinearLayout defaultTitleBar;
    private RelativeLayout customTitleBar;
    private String title;
    private String style;
    private String location;
    /**
     * Trade number from the latest hPay call, used to build completion addresses both in
     * PayResultHandler and in event code 3; it stays null until a payment starts.
     */
    private String tradeNo;
    private IWXAPI wxApi;
    /**
     * Static, so the app id from the latest hPay outlives this fragment and is shared by all
     * instances; it starts as the empty string.
     */
    public static String appId = "";
    private GifImageView loadingGifView;
    /**
     * Built when the fragment object is constructed, so it uses that thread's looper, and it holds
     * the fragment only weakly. Both the Alipay result message and the delayed hGo event run
     * through it.
     */
    final PayResultHandler handler = new PayResultHandler(this);

    /**
     * Returns a fragment with no arguments; loadPage reads a "json" string from the arguments, so
     * the caller must set them before the view is created.
     */
    public static X5PayFragment newInstance() {
        X5PayFragment fragment = new X5PayFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5pop,container,false);
        // Paired with the unregister in onDestroyView, so events are received only while the view
        // exists.
        EventBus.getDefault().register(this);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        loadingGifView = (GifImageView) view.findViewById(R.id.img_loading);
        loadingImage = (ImageView) view.findViewById(R.id.loading);
        View popImg = view.findViewById(R.id.img_back);
        popImg.setOnClickListener(this);
        View imgBack = view.findViewById(R.id.img_back_competition);
        imgBack.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        attentionView = (TextView) view.findViewById(R.id.tv_attention);
        attentionView.setOnClickListener(this);
        loadErrorLayout = (LinearLayout) view.findViewById(R.id.llLoadError);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        customTitleBar = (RelativeLayout) view.findViewById(R.id.rl_title);
        defaultTitleBar = (LinearLayout) view.findViewById(R.id.ll_title);
        this.container = (ViewGroup) view.findViewById(R.id.x5_pop);
        webView = initX5(getContext());
        this.container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Bridge and clients are attached before loadPage, so the first page already has the
        // "hnavs" object, the loading overlay and the trustedPage check.
        webView.addJavascriptInterface(new JsBridge(), "hnavs");
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new X5PayWebViewClient(this));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadPage();
        return view;
    }

    private void loadPage() {
        // The argument holds JSON such as
        // {"style":"default","title":"Store","location":"/ic_store"}; optString yields an empty
        // string for any missing key.
        String urlJSon = getArguments().getString("json");
        try {
            JSONObject obj = new JSONObject(urlJSon);
            style = obj.optString("style");
            title = obj.optString("title");
            location = obj.optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a style of exactly "default" shows the default title bar; any other value, empty
        // included, shows the custom bar.
        if (!"".equals(style) && "default".equals(style)){
            defaultTitleBar.setVisibility(View.VISIBLE);
            customTitleBar.setVisibility(View.GONE);
        }else {
            defaultTitleBar.setVisibility(View.GONE);
            customTitleBar.setVisibility(View.VISIBLE);
        }
        // Both branches load baseUrl followed by location, e.g. baseUrl + "/ic_store"; the history
        // is then cleared, and the back buttons consult that history through canGoBack.
        if (webView != null) {
            if (location.contains("/completion?trade=")){
                webView.loadUrl(this.baseUrl+location);
                Log.e(logTag,this.baseUrl+location);
            }else {
                webView.loadUrl(this.baseUrl + location);
                Log.e(logTag, this.baseUrl + location);
            }
            webView.clearHistory();
        }
        // An empty title keeps whatever text the title view already shows.
        if (!"".equals(title)){
            titleView.setText(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first stops further events from reaching views that are going away; the
        // RefreshEvent then lets other subscribers react after this page closes.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new RefreshEvent());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back://返回

                // Both back buttons share this rule: step back in the web history when there is
                // any, otherwise pop this fragment off the activity's back stack.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                break;
            case R.id.img_back_competition:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                break;
            case R.id.btn_refresh:
            case R.id.btn_diagnose:
                // Refresh and diagnose reload the current page rather than re-reading the
                // arguments.
                webView.reload();
                break;
            default:
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.event) {
            case 0:
                Log.d(logTag, "H_KEY_BACK");
                // canGoBackOrForward(-2) needs two earlier entries: with history A, B, C while on
                // C it is true and goBack shows B; on B only A is behind, so the launcher page is
                // loaded instead.
                if (webView.canGoBackOrForward(-2)) {//以当前位置为中心的前进或后退
                    webView.goBack();
                } else {
                    webView.loadUrl(this.baseUrl + "/#/launcher");
                }
                break;
            case 2:
                Log.d(logTag, "H_GO_BACK");
                webView.loadUrl(this.baseUrl + "/#/launcher");
                break;
            case 6://把用户信息回传给网页
                if (webView != null) {
                    HciActivity.pushUserInfoToWeb(webView);
                }
                break;
            case 1://关闭当前页面
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case 3://按事件数据重新加载页面
                try {
                    // Same parsing and title-bar rule as loadPage, but the JSON comes from
                    // event.data, and the history is not cleared here.
                    JSONObject obj = new JSONObject(event.data);
                    style = obj.optString("style");
                    title = obj.optString("title");
                    location = obj.optString("location");
                    if (!"".equals(style) && "default".equals(style)){
                        defaultTitleBar.setVisibility(View.VISIBLE);
                        customTitleBar.setVisibility(View.GONE);
                    }else {
                        defaultTitleBar.setVisibility(View.GONE);
                        customTitleBar.setVisibility(View.VISIBLE);
                    }
                    if (webView != null) {
                        // Tests run in order, so a location containing "/user/diamond" wins over
                        // the completion cases. A completion location only picks the status: with
                        // tradeNo "T1", "/ic_store/completion?trade=fail" loads baseUrl +
                        // "/ic_store/completion?trade=T1&status=fail", so the stored trade number
                        // replaces the trade value from the event.
                        if (location.contains("/user/diamond")){
                            webView.loadUrl(this.baseUrl + "/user/diamond" + "?status=5");
                        }else if (location.contains("/ic_store/completion?trade=ok")) {
                            webView.loadUrl((this.baseUrl + "/ic_store/completion?trade=" + tradeNo + "&status=ok"));
                        }else if (location.contains("/ic_store/completion?trade=fail")) {
                            webView.loadUrl((this.baseUrl + "/ic_store/completion?trade=" + tradeNo + "&status=fail"));
                        } else if (location.contains("/ic_store/completion?trade=cancel")) {
                            webView.loadUrl((this.baseUrl + "/ic_store/completion?trade=" + tradeNo + "&status=cancel"));
                        }else {
                            webView.loadUrl(this.baseUrl + location);
                        }
                        // Logs the location from the event, which differs from the loaded address
                        // in the rewritten cases.
                        Log.e(logTag, this.baseUrl + location);
                    }
                    if (!"".equals(title)){
                        titleView.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public class JsBridge {//html 调用 hnavs.xxxx


        @JavascriptInterface
        public boolean hGoBack() {//返回上个页面
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }
        @JavascriptInterface
        public boolean hGo(final int position) {//返回到指定的fragment
            // popBackStack is asynchronous, so the CurrentFragmentEvent carrying position is
            // posted 500 ms later through handler, after the pop has had time to run. The pop is
            // skipped when the fragment is detached, but the delayed event is still posted.
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            X5PayFragment.this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(position));
                }
            },500);
            return true;
        }
        @JavascriptInterface
        public boolean hPush(String url) {//跳转下个页面
            Log.e(logTag,url);
            EventBus.getDefault().post(new MessageFragmentEvent(3,url));
            return false;
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            EventBus.getDefault().post(new MessageEvent(6));
        }

        @JavascriptInterface
        public void hSetUserInfo(String userInfo) {
            // 只有本站页面可以改写登录信息
            if (!trustedPage) {
                return;
            }
            // A payload that is not valid JSON leaves all three values empty, and they are still
            // written, replacing any saved login; missing keys also become empty strings.
            UserPrefs userPrefs = UserPrefs.getInstance();
            String nickname = "";
            String token = "";
            String uid = "";
            try {
                JSONObject obj = new JSONObject(userInfo);
                nickname = obj.optString("nickname");
                token = obj.optString("token");
                uid = obj.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userPrefs.putString("nickname", nickname);
            userPrefs.putString("token", token);
            userPrefs.putString("uid", uid);
            //JPush setAlias
            JPushManager.getInstance().setAlias(HciApplication.getAppContext(), uid);
        }

        @JavascriptInterface
        public boolean hReplace(String url) {
            return false;
        }

        @JavascriptInterface
        public void hPay(final String payJson) {
            try {
                final JSONObject tradeData = new JSONObject(payJson);
                // tradeNo and the static appId are updated before the type is checked, so even an
                // unrecognised tradetype replaces them, while such a type starts no payment.
                tradeNo = tradeData.optString("tradeno");
                String tradetype = tradeData.optString("tradetype");
                appId = tradeData.optString("appid");
                final String data = tradeData.optString("data");
                switch (tradetype) {
                    case "trade.alipay.apppay":
                        //添加支付宝
                        final Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread; the result map goes to handler as message 1001, and
                                // PayResultHandler turns it into a completion page on the
                                // handler's own thread.
                                PayTask alipay = new PayTask(getActivity());
                                Map<String,String> result = alipay.payV2(data,true);
                                Message msg = new Message();
                                msg.what = 1001;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        break;
                    case "trade.weixin.apppay":
                        // The API object is created and registered with the payload's app id
                        // before sending. getString throws JSONException if data is not JSON or
                        // any of partnerid, prepayid, noncestr, timestamp, package or sign is
                        // missing; the catch below logs it and no request is sent.
                        wxApi = WXAPIFactory.createWXAPI(getContext(), appId,true); //微信支付
                        wxApi.registerApp(appId);
                        JSONObject payData = new JSONObject(data);
                        PayReq req = new PayReq();
                        Log.e(logTag, appId);
                        req.appId = appId;
                        req.partnerId = payData.getString("partnerid");
                        req.prepayId = payData.getString("prepayid");
                        req.nonceStr = payData.getString("noncestr");
                        req.timeStamp = payData.getString("timestamp");
                        req.packageValue = payData.getString("package");
                        req.sign = payData.getString("sign");
                        req.extData = "app data";
                        // Only the request is sent here; nothing in this fragment receives the
                        // WeChat result.
                        wxApi.sendReq(req);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static with a weak reference, so a pending payment result does not keep a closed fragment
     * alive; a message that arrives after the fragment is collected is dropped.
     */
    static class PayResultHandler extends Handler {
        private final WeakReference<X5PayFragment> fragmentRef;

        public PayResultHandler(X5PayFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
           X5PayFragment x5PayFragment = fragmentRef.get();
            PayResult payResult;
            switch (msg.what) {
                case 1001:
                    if (x5PayFragment != null) {
                        // msg.obj must be the Map from payV2, since hPay is the sender of code
                        // 1001 in this class.
                        payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        try {
                            // Any status other than "9000", cancellation included, loads the
                            // failure page; e.g. tradeNo "T1" gives baseUrl +
                            // "/ic_store/completion?trade=T1&status=fail".
                            JSONObject obj = new JSONObject();
                            obj.put("style","default");
                            // 判断resultStatus 为“9000”则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                obj.put("location", "/ic_store/completion?trade="+x5PayFragment.tradeNo+"&status=ok");
                                obj.put("title","充值成功");
                                x5PayFragment.webView.loadUrl((x5PayFragment.baseUrl + "/ic_store/completion?trade="+x5PayFragment.tradeNo+"&status=ok"));
                            } else {
                                obj.put("location", "/ic_store/completion?trade="+x5PayFragment.tradeNo+"&status=fail");
                                obj.put("title","充值失败");
                                x5PayFragment.webView.loadUrl((x5PayFragment.baseUrl + "/ic_store/completion?trade="+x5PayFragment.tradeNo+"&status=fail"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void startLoadingAnimation() {
        // The rotation is loaded anew on each call, so every progress update below 100 restarts
        // the spin from the beginning.
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loadingImage.startAnimation(operatingAnim);
    }
    //加载中显示加载动画
    public class ProgressChromeClient extends WebChromeClient {
        private WeakReference<X5PayFragment> fragmentRef;
        public ProgressChromeClient(X5PayFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Shows the overlay and restarts the spin while progress is under 100; at 100 it hides
            // the overlay and clears the animation from loadingImage.
            X5PayFragment fragment = this.fragmentRef.get();
            if (newProgress < 100) {
                fragment.loadingLayout.setVisibility(View.VISIBLE);
                startLoadingAnimation();
            } else {
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.loadingImage.clearAnimation();
            }
        }
    }

    public class X5PayWebViewClient extends WebViewClient {
        private WeakReference<X5PayFragment> fragmentRef;

        public X5PayWebViewClient(X5PayFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // The trust flag read by hSetUserInfo is recomputed from each starting URL, so it
            // describes the most recently started page.
            super.onPageStarted(webView, url, favicon);
            // 只有本站页面可以改写登录信息（hSetUserInfo）
            trustedPage = HciActivity.isTrustedPage(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }
    }
}
