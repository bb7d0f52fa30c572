/*
 * Shows one competition web page in an X5 WebView and exposes a JavaScript bridge named "hnavs" to
 * it. onCreate reads competitionId and index from the arguments. initView builds the WebView,
 * attaches the bridge and both clients, then loadWebView picks the URL by index. On every page
 * start the view client records whether the page host matches baseUrl's host or the events host,
 * and that flag gates hSetUserInfo. The chrome client swaps a spinner and the WebView by load
 * progress, and most bridge methods only post EventBus events.
 */
package me.zalverel.module.guess.soccer.matchdetail.matchweb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalor.JEventUtils;
import com.obsalor.TagAliasOperatorHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：    赛事外部开窗  单独的fragment,独立url
 * 说明：    多个赛事页面共用一个界面，用index区分，上个页面请求地址
 */
public class MatchWebFragment extends BaseFragment {
    private String tag = "MatchWebFragment";
    private View view;
    private String competitionId;
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    private ImageView loading;
    private LinearLayout llLoading;
    /**
     * The flag is volatile so the value written in onPageStarted is visible to the bridge method
     * that reads it, which may run on another thread.
     */
    private volatile boolean trustedPage;

    //fragment 0赛事分析 1赛事指数  2赛事事件  3方案分析 4赛事聊天
    private int index;

    public static MatchWebFragment newInstance() {
        return new MatchWebFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        competitionId = arguments.getString("competitionId");
        // Bundle.getInt returns 0 when the key is absent, so a missing index loads the analysis
        // page.
        index = arguments.getInt("index");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the host fragments, the view is not cached: each onCreateView inflates a new
        // layout and a new WebView and loads the page again.
        view = inflater.inflate(R.layout.fragment_match_web, container, false);
        initView();
        return view;
    }

    private void initView() {
        mViewParent = view.findViewById(R.id.x5view_index);
        llLoading = view.findViewById(R.id.ll_loading);
        loading = view.findViewById(R.id.loading);
        mWebView = initX5(getContext());
        // The WebView is created in code and fills the x5view_index container.
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Page scripts reach the JsInterface methods through the global name "hnavs".
        mWebView.addJavascriptInterface(new JsInterface(), "hnavs");
        mWebView.setWebChromeClient(new MatchWebChromeClient(this));
        // Both URL overrides defer to super; only onPageStarted adds behaviour.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // The flag is reset on every page start, so navigating to another host turns it
                // off before that page can call hSetUserInfo.
                super.onPageStarted(webView, url, favicon);
                // 只有本站页面可以改写登录信息（hSetUserInfo）
                trustedPage = isTrustedUrl(url);
            }
        });
        // The page is loaded only after the clients are attached, so the first load's start and
        // progress reach them.
        loadWebView(competitionId);
    }

    private void loadWebView(String competitionId) {
        // Maps the index to a URL. For example, index 3 with competitionId "42" loads baseUrl +
        // "/#/score/solution?competitionId=42". Any other index loads nothing and leaves the
        // WebView blank.
        switch (index) {
            //赛事分析
            case 0:
                mWebView.loadUrl(baseUrl + "/#/score/analysis?competitionId=" + competitionId);
                break;
            //赛事指数
            case 1:
                mWebView.loadUrl(baseUrl + "/#/score/exponent?competitionId=" + competitionId);
                break;
            //赛事事件
            case 2:
                mWebView.loadUrl("https://events.example/v1/score/event?competitionId=" + competitionId);
                break;
            //方案分析
            case 3:
                mWebView.loadUrl(baseUrl + "/#/score/solution?competitionId=" + competitionId);
                break;
            //比赛聊天
            case 4:
                mWebView.loadUrl(baseUrl + "/#/score/chatroom?competitionId=" + competitionId);
                break;
            default:
                break;
        }
    }

    private boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(baseUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse("https://events.example/v1/score/event").getHost()));
    }

    private void rotateAnimation() {
        // Returns early when the fragment is detached and has no context.
        if (getContext() == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(animation);
    }

    /**
     * Uses the no-argument Handler constructor, so it posts to the Looper of the thread that
     * builds the fragment.
     */
    static class MyHandler extends Handler {
        //弱引用持有对象
        private final WeakReference<MatchWebFragment> weakReference;

        //创建Handler时，拿到Fragment的实例
       public MyHandler(MatchWebFragment matchWebFragment){
           weakReference = new WeakReference<>(matchWebFragment);
       }
    }
    /**
     * hGo uses this handler to delay its event after popping the back stack.
     */
    final MyHandler  handler = new MyHandler(this);
    public class MatchWebChromeClient extends WebChromeClient {

        private WeakReference<MatchWebFragment> weakReference;

        public MatchWebChromeClient(MatchWebFragment matchWebFragment) {
            weakReference = new WeakReference<>(matchWebFragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            MatchWebFragment matchWebFragment = weakReference.get();
            // Below 100 the WebView is hidden and the spinner shown; at 100 this is reversed. For
            // example, progress 40 shows the spinner and 100 shows the page.
            if (newProgress < 100) {
                matchWebFragment.mWebView.setVisibility(View.GONE);
                matchWebFragment.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(loading, true);
            } else {
                DialogUtil.setLoadingAnim(loading, false);
                matchWebFragment.mWebView.setVisibility(View.VISIBLE);
                matchWebFragment.llLoading.setVisibility(View.GONE);
                matchWebFragment.loading.clearAnimation();
            }
        }
    }

    /**
     * 类描述：用于本地H5 和 android 交互
     */
    public class JsInterface {

        @JavascriptInterface
        public boolean hGoBack() {
            // Posts MessageEvent code 2; what the code means is up to the EventBus subscriber. The
            // method returns false.
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int index) {
            // popBackStack is asynchronous, so the CurrentFragmentEvent carrying the page's index
            // is posted 500 ms later, after the pop has taken effect.
            getFragmentManager().popBackStack();
            /**返回后延时再通知切换到指定页面*/
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500);
            return true;
        }

        @JavascriptInterface
        public boolean hReplace(String content) {
            // Forwards the raw content string in MessageEvent code 4.
            EventBus.getDefault().post(new MessageEvent(4, content));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String content) {
            // Forwards the raw content string in MessageFragmentEvent code 3.
            EventBus.getDefault().post(new MessageFragmentEvent(3, content));
            return false;
        }

        @JavascriptInterface
        public boolean hPushEx(String content) {
            try {
                // Expects an "args" object with the listed string fields and a "location" object
                // with "search". Any missing key throws JSONException, which is caught, and
                // nothing is posted.
                JSONObject jsonObject = new JSONObject(content);
                JSONObject argsObject = jsonObject.getJSONObject("args");
                JSONObject newObject = new JSONObject();
                newObject.put("leagueName", argsObject.getString("leagueName"));
                newObject.put("openTime", argsObject.getString("openTime"));
                // The status is always set to "0", whatever the page sent.
                newObject.put("status", "0");
                newObject.put("homeName", argsObject.getString("homeName"));
                newObject.put("homeLogo", argsObject.getString("homeLogo"));
                newObject.put("awayName", argsObject.getString("awayName"));
                newObject.put("awayLogo", argsObject.getString("awayLogo"));
                JSONObject locationObject = jsonObject.getJSONObject("location");
                String search = locationObject.getString("search");
                // Keeps the text after the first '='. For example, "?competitionId=123" gives
                // "123". With no '=', indexOf returns -1 and substring(0) keeps the whole string.
                search = search.substring(search.indexOf('=') + 1);
                newObject.put("competitionId", search);
                newObject.put("homeScore", argsObject.getString("homeScore"));
                newObject.put("awayScore", argsObject.getString("awayScore"));
                EventBus.getDefault().post(new MessageFragmentEvent(7, newObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            // Only posts MessageEvent code 6 and returns nothing to the page.
            EventBus.getDefault().post(new MessageEvent(6));
        }

        @JavascriptInterface
        public void hSetUserInfo(String content) {
            // Calls from pages whose host failed isTrustedUrl are ignored.
            if (!trustedPage) {
                return;
            }
            //利用SharedPuerences存取本地数据 当前用户信息可以保存页面，新用户登录覆盖之前的用户信息
            SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
            // optString gives empty strings for missing keys, and a parse failure leaves all three
            // at their initial values. Either way all three keys are written, replacing the stored
            // user.
            String uid="";
            String nickname="";
            String token="";
            try {
                JSONObject json = new JSONObject(content);
                 nickname = json.optString("nickname");
                 token = json.optString("token");
                 uid = json.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sharedPreferencesHelper.putData("nickname", nickname);
            sharedPreferencesHelper.putData("token", token);
            sharedPreferencesHelper.putData("uid", uid);
            // The tag helper receives the uid only after it has been stored.
            TagAliasOperatorHelper.getInstance().initTag(HciApplication.getContext(),uid);
        }

        @JavascriptInterface
        public String hGetVersion() {
            // Returns HciApplication.versionCode to the page.
            return HciApplication.versionCode;
        }

        @JavascriptInterface
        public void hStatistical(String content) {
            // The page's content is counted under the key "guess_tab_item" in a "details_tab_item"
            // event.
            HashMap<String, String> event = new HashMap<>();
            event.put("guess_tab_item", content);
            JEventUtils.onCountEvent(getContext(), "details_tab_item", event);
        }

        @JavascriptInterface
        public void hPay(String orderType) {

        }
    }
}
