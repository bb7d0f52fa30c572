/*
 * Hosts an X5 web view showing the user's live-room favourites page. Every load first clears the
 * web cache, then opens the url argument with the stored uid and token appended as query
 * parameters. The page calls back through the "live" JavaScript interface and can open a login
 * window. The login result, handled in onActivityResult, clears the cache, posts a refresh event
 * and a login message, then reloads. A MyFavX5Event from the EventBus also reloads, and the chrome
 * client hides the web view behind a spinning loading panel until progress reaches 100.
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

import com.valradex.MQTTMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.event.LiveAnchorX5Event;
import me.zalverel.module.news.live.event.MyFavX5Event;
import me.zalverel.utils.CacheUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveMyFavX5Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code passed to the login window and matched again in onActivityResult.
     */
    public final int liveMyFav = 16; //我的-直播收藏  登录

    private ViewGroup mViewParent;
    private X5WebView mWebView;
    private LiveRoomInfoBean roomInfo;


    private String url;
    private int roomId;//房间Id
    private View view;
    private LinearLayout llLoading;
    private ImageView loading;
    protected long itemClickTime = -1;

    public LiveMyFavX5Fragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request code is handled; any other result is ignored.
        switch (requestCode) {
            // 我的-直播收藏 登录
            case (liveMyFav):
                // The "login" message is posted after the cache clear and the anchor refresh
                // event, then the page reloads with whatever uid and token are now stored.
                MQTTMessage message = new MQTTMessage();
                message.setTopic("login");
                //清空缓存
                CacheUtil.getInstance().clearWebAllCache(getContext());
                //通知主播间x5刷新数据
                EventBus.getDefault().post(new LiveAnchorX5Event(LiveAnchorX5Event.OptionType.REFRESH));
                //发送登录消息
                EventBus.getDefault().post(message);
                load();//我的直播收藏页面reload
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a repeated onCreate from registering twice; onDestroy unregisters with
        // the same check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Bundle args = getArguments();
        // Without arguments, url and roomId keep their defaults of null and 0.
        if (args == null) return;
        url = args.getString("url");
        roomId = args.getInt("roomId");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Sets no arguments, so "url" has to be supplied through setArguments before onCreate reads
     * it.
     */
    public static LiveMyFavX5Fragment getInstance() {
        return new LiveMyFavX5Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the list fragment, the view and web view are rebuilt on every onCreateView.
        view = inflater.inflate(R.layout.fragment_my_fav_x5, container, false);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);//刷新按钮
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);//重新诊断按钮
        mViewParent = (ViewGroup) view.findViewById(R.id.x5_pop);
        mWebView = initX5(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Page scripts reach the annotated JsPopInterface methods under the name "live".
        mWebView.addJavascriptInterface(new JsPopInterface(), "live");
        // The chrome client reaches this fragment through a weak reference and uses it to swap the
        // web view and loading panel.
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        load();
        return view;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    private void load() {
        CacheUtil.getInstance().clearWebAllCache(getContext());//加载之前清除缓存
        // Parameters are appended after "?" by plain concatenation; empty strings are sent when no
        // uid or token is stored.
        mWebView.loadUrl(url + "?member_id=" + SharedPreferencesHelper.getInstance().getData("uid", "") + "&token=" + SharedPreferencesHelper.getInstance().getData("token", ""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back goes through web history first and pops the fragment back stack only when there
            // is none.
            case R.id.img_back_competition:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {

                    getFragmentManager().popBackStack();
                }
                break;
            // Both buttons do the same full reload, cache clear included.
            case R.id.btn_refresh:
            case R.id.btn_diagnose:
                load();
                break;
            default:
                break;
        }
    }

    public class JsPopInterface {

        @JavascriptInterface
        public boolean hLogin() {
            LoginUtil.showLoginWindowFragment(LiveMyFavX5Fragment.this, liveMyFav);
            return false;
        }

        @JavascriptInterface
        public boolean hFav(final String state) {
            // A "404" state wipes the stored uid and token before opening login, so any load
            // before a new login sends empty credentials.
            if ("404".equals(state)) {
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                LoginUtil.showLoginWindowFragment(LiveMyFavX5Fragment.this, liveMyFav);
                return false;
            }
            // Any other state just reloads the page, on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            });
            return false;
        }

        @JavascriptInterface
        public boolean hRoom(final String data) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置加载样式旋转动画
     */
    private void rotateAnimation() {
        // Returns early once the fragment has no context, since the animation cannot be loaded
        // without one.
        if (getContext() == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(animation);
    }

    @Subscribe
    public void myFavX5Event(MyFavX5Event optionType) {
        // Same steps as load, so an event from elsewhere in the app refetches the page with the
        // current credentials.
        CacheUtil.getInstance().clearWebAllCache(getContext());//加载之前清除缓存
        mWebView.loadUrl(url + "?member_id=" + SharedPreferencesHelper.getInstance().getData("uid", "") + "&token=" + SharedPreferencesHelper.getInstance().getData("token", ""));
    }

    public class X5PopWebChromeClient extends WebChromeClient {

        private WeakReference<LiveMyFavX5Fragment> weakReference;

        public X5PopWebChromeClient(LiveMyFavX5Fragment liveMyFavX5Fragment) {
            this.weakReference = new WeakReference<LiveMyFavX5Fragment>(liveMyFavX5Fragment);
        }


        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            LiveMyFavX5Fragment fragment = weakReference.get();
            // Any progress below 100 keeps the page hidden behind the spinner; 99 still shows the
            // spinner, and only 100 brings the web view back.
            if (newProgress < 100) {
                fragment.mWebView.setVisibility(View.GONE);
                fragment.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(loading, true);
            } else {
                DialogUtil.setLoadingAnim(loading, false);
                fragment.mWebView.setVisibility(View.VISIBLE);
                fragment.llLoading.setVisibility(View.GONE);
                fragment.loading.clearAnimation();
                // Logs the finished page's url.
                LogUtil.e(webView.getUrl());
            }
        }
    }
}
