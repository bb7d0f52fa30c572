/*
 * Shows the guessing web page of a live room in an X5 web view and connects it to native code.
 * onCreateView builds the web view, attaches the "live" bridge and the progress client, reads url,
 * anchorId and competitionId from the arguments and loads the page. Every load clears the web
 * cache and adds the stored uid and token to the URL. Page calls become EventBus events or an
 * activity launch. A LiveGuessEvent, the refresh buttons and a login result for request 19 all
 * reload the page.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.os.Bundle;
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

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.news.live.event.LiveGuessEvent;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.utils.CacheUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveGuessX5Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code handed to the login window. onActivityResult reloads only for this value.
     */
    private final int liveGuessRequest = 19;
    private View view;
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    private String url;
    private String anchorId;
    private String competitionId;
    private LinearLayout llLoading;
    private ImageView loading;

    protected long itemClickTime = -1; //2秒内的重复点击不处理

    public static LiveGuessX5Fragment getInstance () {
        return new LiveGuessX5Fragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The default thread mode runs load on the posting thread, and load touches the web view, so
     * this event must be posted from the main thread.
     */
    @Subscribe
    public void liveGuessEvent(LiveGuessEvent liveGuessEvent) {
        load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_room_x5, container, false);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        mViewParent = (ViewGroup) view.findViewById(R.id.x5_pop);
        mWebView = initX5(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.addJavascriptInterface(new JsPopInterface(), "live");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        // The arguments must be read before load, because load needs url, anchorId and
        // competitionId.
        initArguments();
        load();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (liveGuessRequest == requestCode) {
            load();
        }
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        url = bundle.getString("url");
        anchorId = bundle.getString("anchorId");
        competitionId = bundle.getString("competitionId");
    }

    private void load() {
        // Unlike the anchor page, the cache is cleared before every load, including reloads after
        // login.
        CacheUtil.getInstance().clearWebAllCache(getContext());
        String uid = (String) SharedPreferencesHelper.getInstance().getData("uid","");
        String token = (String) SharedPreferencesHelper.getInstance().getData("token","");
        // For example "page", anchor "7", competition "9", uid "3" and token "t" give
        // "page?anchor_id=7&competition_id=9&uid=3&token=t". A missing argument is concatenated as
        // the text "null".
        mWebView.loadUrl(url+"?anchor_id="+anchorId+"&competition_id="+competitionId + "&uid=" + uid + "&token=" + token);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_competition:
                // Steps back through the web history first and pops this fragment only when no
                // earlier page remains.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            // Both buttons on the loading panel just retry the same load.
            case R.id.btn_refresh:
            case R.id.btn_diagnose:
                load();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void rotateAnimation() {
        if (getContext() == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(animation);
    }

    public class X5PopWebChromeClient extends WebChromeClient {
        private WeakReference<LiveGuessX5Fragment> weakReference;

        public X5PopWebChromeClient(LiveGuessX5Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            LiveGuessX5Fragment fragment = weakReference.get();
            // Any progress report below 100 hides the page behind the spinning panel. Only 100
            // shows it again.
            if (progress < 100) {
                mWebView.setVisibility(View.GONE);
                llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(loading, true);
            } else {
                DialogUtil.setLoadingAnim(loading, false);
                mWebView.setVisibility(View.VISIBLE);
                fragment.llLoading.setVisibility(View.GONE);
                loading.clearAnimation();
                String pageUrl = webView.getUrl();
                // 日志中去掉带 token 的参数
                LogUtil.e(pageUrl != null && pageUrl.indexOf('?') >= 0 ? pageUrl.substring(0, pageUrl.indexOf('?')) : pageUrl);
            }
        }
    }

    /**
     * None of these methods has the 2000 ms check, and all return false to the page.
     */
    public class JsPopInterface {

        @JavascriptInterface
        public boolean guide(String state) {
            EventBus.getDefault().post(new LiveRoomX5Event("guessGuide", state));
            return false;
        }

        @JavascriptInterface
        public boolean hBetting (String json) {
            // "404" clears the stored uid and token and opens login with code 19, and the page
            // reloads when the result comes back.
            if ("404".equals(json)) {
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                LoginUtil.showLoginWindowFragment(LiveGuessX5Fragment.this, liveGuessRequest);
                return false;
            }
            // The bet data is forwarded unchanged, and only when PageUtil.isFragmentLogin returns
            // true.
            if (PageUtil.isFragmentLogin(LiveGuessX5Fragment.this, liveGuessRequest)) {
                EventBus.getDefault().post(new LiveRoomX5Event("hBetting", json));
            }
            return false;
        }

        @JavascriptInterface
        public boolean hMyGuess () {
            // No "404" handling here; the event is posted only when PageUtil.isFragmentLogin
            // returns true.
            if (PageUtil.isFragmentLogin(LiveGuessX5Fragment.this, liveGuessRequest)) {
                EventBus.getDefault().post(new MessageFragmentEvent(15));
            }
            return false;
        }

        @JavascriptInterface
        public boolean hGuessDetail (String competitionId) {
            // Uses the competitionId passed by the page, which hides the field of the same name.
            // Opening the detail screen does not depend on login.
            Intent intent = new Intent(getContext(), MatchDetailNewEditionActivity.class);
            intent.putExtra("competitionId", competitionId);
            startActivity(intent);
            return false;
        }
    }


}
