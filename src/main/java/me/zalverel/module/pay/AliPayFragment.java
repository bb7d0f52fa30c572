package me.zalverel.module.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;

import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.HciActivity;
import me.zalverel.utils.UserPrefs;
import me.zalverel.utils.DialogUtil;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.obsalor.JPushManager;

public class AliPayFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private X5WebView webView;
    private ViewGroup container;
    private String logTag = "X5aliPayFragment";
    private String url;

    public AliPayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; the stored url is reused by every
        // loadPage call, so refresh and diagnose reload this same address.
        url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_x5_llpay,container,false);
        view.findViewById(R.id.imgBack).setOnClickListener(this);
        view.findViewById(R.id.llTitle).setBackgroundResource(R.color.white);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.confirm_payment);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        loadingImage = (ImageView) view.findViewById(R.id.loading);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        // The web view is built in code and added so it fills the x5_pop container; the bridge and
        // both clients are attached before loadPage, so the first load already reports progress
        // and sets trustedPage.
        this.container = (ViewGroup) view.findViewById(R.id.x5_pop);
        webView = initX5(getContext());
        this.container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.addJavascriptInterface(new JsBridge(),"hnavs");
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new AliPayWebViewClient(this));
        // LOAD_NO_CACHE makes every load, refreshes included, fetch the page again rather than
        // reuse a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadPage();
        return view;
    }

    private void loadPage(){
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgBack:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.btn_refresh:
            case R.id.btn_diagnose:
                loadPage();
                break;
        }
    }

    public class JsBridge {//html 调用 hnavs.xxxx
        @JavascriptInterface
        public boolean hGoBack() {//返回上个页面
            // Posts event code 2 on the default EventBus; X5PayFragment, while registered, answers
            // code 2 by loading its launcher page.
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }
        @JavascriptInterface
        public boolean hGo(int position) {//返回到指定的fragment
            // Pops the top entry of the host activity's back stack and reports true to the page.
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        @JavascriptInterface
        public boolean hPush(String url) {//跳转下个页面
            Log.e(logTag,url);
            // Hands the URL to whichever subscriber handles MessageFragmentEvent with code 3; this
            // fragment does not navigate by itself.
            EventBus.getDefault().post(new MessageFragmentEvent(3,url));
            return false;
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            // Code 6 asks a subscriber to send the user info back into a web page, as
            // X5PayFragment does with HciActivity.pushUserInfoToWeb.
            EventBus.getDefault().post(new MessageEvent(6));
        }

        @JavascriptInterface
        public void hSetUserInfo(String userInfo) {
            // 只有本站页面可以改写登录信息
            if (!trustedPage) {
                return;
            }
            // Missing keys come out of optString as empty strings, and if the JSON cannot be
            // parsed all three stay empty; either way the values still overwrite the stored
            // nickname, token and uid, and the alias is set from that uid.
            UserPrefs userPrefs = UserPrefs.getInstance();
            String nickname="";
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
            userPrefs.putString("uid",uid);
            //JPush setAlias
            JPushManager.getInstance().setAlias(HciApplication.getAppContext(), uid);
        }

        @JavascriptInterface
        public void hPay(String payJson){
        }

        @JavascriptInterface
        public boolean hReplace(String url) {
            return false;
        }
    }
    //加载中显示加载动画
    public class ProgressChromeClient extends WebChromeClient {
        private WeakReference<AliPayFragment> fragmentRef;

        public ProgressChromeClient(AliPayFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Progress below 100 shows the overlay and switches the loading image on through
            // DialogUtil; at 100 it is switched off and the overlay hidden.
            AliPayFragment fragment = this.fragmentRef.get();
            if (newProgress < 100) {
                fragment.loadingLayout.setVisibility(View.VISIBLE);
                DialogUtil.setLoading(loadingImage,true);
            } else {
                DialogUtil.setLoading(loadingImage,false);
                fragment.loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    public class AliPayWebViewClient extends WebViewClient {
        private WeakReference<AliPayFragment> fragmentRef;

        public AliPayWebViewClient(AliPayFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // The trust flag is recomputed at every page start, so it reflects the most recently
            // started page rather than the first one.
            super.onPageStarted(webView, url, favicon);
            // 只有本站页面可以改写登录信息（hSetUserInfo）
            trustedPage = HciActivity.isTrustedPage(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //交给微信或支付宝客户端处理
            if (url.contains("weixin://")||url.startsWith("alipays:") || url.startsWith("alipay")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                fragmentRef.get().startActivity(intent);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
