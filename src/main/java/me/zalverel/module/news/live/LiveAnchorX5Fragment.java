/*
 * Shows an anchor's live page in an X5 web view and turns the page's JavaScript calls into native
 * actions. load builds the page address from the fragment arguments plus the uid and token kept in
 * shared preferences, and it runs on view creation, on refresh clicks, on REFRESH events and after
 * the login request returns. The page calls the bridge registered as "live" to update the follow
 * icon, ask for login, post EventBus events or open a full-screen image overlay. show, add and
 * hPushEx share itemClickTime, so an accepted call to any of them blocks all three for two
 * seconds.
 */
package me.zalverel.module.news.live;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valradex.MQTTMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.event.LiveAnchorX5Event;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.module.news.live.event.MyFavX5Event;
import me.zalverel.module.news.live.listener.ExpandImageListener;
import me.zalverel.utils.CacheUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveAnchorX5Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code passed to the login window; onActivityResult reacts to it whatever the result
     * code is.
     */
    public final int liveAnchorRequest = 17;
    private View view;
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    private String url;
    private String anchorId;
    private LinearLayout llLoading;
    private ImageView loading;
    private ImageView imgFans;
    private ViewGroup fullView;
    private View expandImageView;
    private ExpandImageListener expandImageListener;
    private ImageView imgExpandImage;
    private int roomId;
    /**
     * -1 means no call has been accepted yet; only accepted bridge calls move this timestamp
     * forward.
     */
    protected long itemClickTime = -1; //2秒内的重复点击不处理

    /**
     * After the login window closes, the page is reloaded so it picks up the uid and token now
     * stored, then other screens are told through a MyFavX5Event and an MQTTMessage with topic
     * "login".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (liveAnchorRequest == requestCode) {
            load();
            MQTTMessage message = new MQTTMessage();
            message.setTopic("login");
            EventBus.getDefault().post(new MyFavX5Event());
            EventBus.getDefault().post(message);
        }
    }

    /**
     * The isRegistered guard keeps a second onCreate from registering twice. Without arguments,
     * url and anchorId stay null and roomId stays 0. fullView is the activity's content root,
     * which is the parent that hImage adds its overlay to.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            anchorId = bundle.getString("anchorId");
            roomId = bundle.getInt("roomId");
        }
        fullView = (ViewGroup) getActivity().findViewById(android.R.id.content);
    }

    /**
     * Pairs with the registration in onCreate so no events reach this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sets no arguments, so the caller must call setArguments before onCreate; otherwise load
     * builds "null?anchor_id=null&member_id=...".
     */
    public static LiveAnchorX5Fragment getInstance() {
        return new LiveAnchorX5Fragment();
    }

    /**
     * Needs to be set before the page calls hImage, because the overlay code calls this listener
     * with no null check.
     */
    public void setExpandImageListener(ExpandImageListener expandImageListener) {
        this.expandImageListener = expandImageListener;
    }

    /**
     * The web view is attached to the x5_pop container before the bridge and chrome client are
     * set. The web cache is cleared just before the first load.
     */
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
        // Page scripts reach the JsPopInterface methods through the global name "live".
        mWebView.addJavascriptInterface(new JsPopInterface(), "live");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        CacheUtil.getInstance().clearWebAllCache(getContext());
        load();
        return view;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    /**
     * The icon is supplied by the host; while it is null, follow-state updates from show are
     * dropped.
     */
    public void setimgFans(ImageView imgFans) {
        this.imgFans = imgFans;
    }

    /**
     * Missing preferences give empty strings, so a logged-out user gets "member_id=&token=".
     * Example: url "<url>", anchorId "7", uid "5", token "t" gives
     * "<url>?anchor_id=7&member_id=5&token=t". Values are appended as they are, with no encoding.
     */
    private void load() {
        String uid = (String) SharedPreferencesHelper.getInstance().getData("uid", "");
        String token = (String) SharedPreferencesHelper.getInstance().getData("token", "");
        mWebView.loadUrl(url + "?anchor_id=" + anchorId + "&member_id=" + uid + "&token=" + token);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Back walks the web history first and pops the fragment only when there is no page to go back
     * to. Refresh and diagnose both simply reload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_competition:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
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

    /**
     * Returns early when the fragment is detached, since loading the animation needs a Context.
     */
    private void rotateAnimation() {
        if (getContext() == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(animation);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Runs on the main thread because both cases touch views. HIDE_IMAGE removes the overlay
     * without calling exitExpandImage, unlike dismissal by tapping.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AnchorX5Refresh(LiveAnchorX5Event bean) {
        switch (bean.getType()) {
            case REFRESH:
                load();
                break;
            case HIDE_IMAGE:
                fullView.removeView(expandImageView);
                break;

        }
    }

    /**
     * Holds the fragment weakly. While progress is below 100 the web view is hidden behind the
     * loading panel; at 100 the panel goes away and the web view is shown.
     */
    public class X5PopWebChromeClient extends WebChromeClient {
        private WeakReference<LiveAnchorX5Fragment> weakReference;

        public X5PopWebChromeClient(LiveAnchorX5Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            LiveAnchorX5Fragment fragment = weakReference.get();
            if (progress < 100) {
                mWebView.setVisibility(View.GONE);
                llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(loading, true);
            } else {
                DialogUtil.setLoadingAnim(loading, false);
                mWebView.setVisibility(View.VISIBLE);
                fragment.llLoading.setVisibility(View.GONE);
                loading.clearAnimation();
                // Example: "<url>?anchor_id=7&token=t" is logged as "<url>"; a null URL is logged
                // as null.
                String pageUrl = webView.getUrl();
                // 日志中去掉带 token 的参数
                LogUtil.e(pageUrl != null && pageUrl.indexOf('?') >= 0 ? pageUrl.substring(0, pageUrl.indexOf('?')) : pageUrl);
            }
        }
    }

    /**
     * Bridge calls arrive off the UI thread, so every view change is posted with runOnUiThread.
     * Every method returns false, so the page gets no signal from the return value.
     */
    public class JsPopInterface {
        @JavascriptInterface
        public boolean show(final String state) {
            // The window is 2000 ms and inclusive. Example: last accepted call at 10000, a call at
            // 11500 is dropped (12000 >= 11500), and a call at 12001 is accepted and becomes the
            // new start.
            if (itemClickTime > 0 && itemClickTime + 2000 >= System.currentTimeMillis()) {
                return false;
            } else {
                itemClickTime = System.currentTimeMillis();
            }
            // "404" from the page means the session was rejected. Stored credentials are wiped and
            // login is shown with liveAnchorRequest, whose result reloads the page through
            // onActivityResult.
            if ("404".equals(state)) {
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                LoginUtil.showLoginWindowFragment(LiveAnchorX5Fragment.this, liveAnchorRequest);
                return false;
            }
            if (!PageUtil.isFragmentLogin(LiveAnchorX5Fragment.this, liveAnchorRequest)) {
                return false;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imgFans != null) {
                        // Any state other than "1" or "2" leaves the icon unchanged.
                        if ("1".equals(state)) {//已关注
                            imgFans.setImageResource(R.drawable.attention_2);
                        } else if ("2".equals(state)) {//未关注
                            imgFans.setImageResource(R.drawable.attention_1);
                        }
                    }
                }
            });
            return false;
        }

        @JavascriptInterface
        public boolean add(String collectUrl) {
            if (itemClickTime > 0 && itemClickTime + 2000 >= System.currentTimeMillis()) {
                return false;
            } else {
                itemClickTime = System.currentTimeMillis();
            }
            // Follows the same debounce and "404" handling as show. On success the anchor id is
            // appended, so "c" with anchor "7" is posted as "c?anchor_id=7".
            if ("404".equals(collectUrl)) {
                SharedPreferencesHelper.getInstance().putData("uid", "");
                SharedPreferencesHelper.getInstance().putData("token", "");
                LoginUtil.showLoginWindowFragment(LiveAnchorX5Fragment.this, liveAnchorRequest);
                return false;
            }
            if (PageUtil.isFragmentLogin(LiveAnchorX5Fragment.this, liveAnchorRequest)) {
                EventBus.getDefault().post(new LiveRoomX5Event("addImpression", collectUrl + "?anchor_id=" + anchorId));
            }
            return false;
        }

        /**
         * Has no debounce or login check. The overlay is added to the activity's content root so
         * it covers the whole screen. The listener is told before the view is added, and tapping
         * the overlay removes it and calls exitExpandImage.
         */
        @JavascriptInterface
        public boolean hImage(final String imageUrl) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    expandImageView = LayoutInflater.from(getContext()).inflate(R.layout.expand_image_view, null, false);
                    expandImageListener.alreadyExpandImage();
                    fullView.addView(expandImageView);
                    imgExpandImage = (ImageView) expandImageView.findViewById(R.id.imgExpandImage);
                    loadIntoUseFitWidth(getContext(), imageUrl, imgExpandImage);
                    expandImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fullView.removeView(expandImageView);
                            expandImageListener.exitExpandImage();
                        }
                    });
                }
            });
            return false;
        }

        /**
         * Forwards the state as a "guessGuide" event with no debounce or login check.
         */
        @JavascriptInterface
        public boolean guide(String state) {
            EventBus.getDefault().post(new LiveRoomX5Event("guessGuide", state));
            return false;
        }

        /**
         * Needs a non-empty stored uid and passes the shared debounce. The competition id is the
         * text after the first '=' in location.search: "?id=42" gives "42", and with no '='
         * indexOf returns -1, so the whole string is kept. Any missing key throws a JSONException,
         * which is only printed.
         */
        @JavascriptInterface
        public boolean hPushEx(String data) {
            if (itemClickTime > 0 && itemClickTime + 2000 >= System.currentTimeMillis()) {
                return false;
            } else {
                itemClickTime = System.currentTimeMillis();
            }
            String uid = (String) SharedPreferencesHelper.getInstance().getData("uid", "");
            if ("".equals(uid)) {
                return false;
            }
            LogUtil.e("BaseFragment", data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject args = jsonObject.getJSONObject("args");
                JSONObject matchInfo = new JSONObject();
                matchInfo.put("leagueName", args.getString("leagueName"));
                matchInfo.put("openTime", args.getString("openTime"));
                matchInfo.put("status", "0");
                matchInfo.put("homeName", args.getString("homeName"));
                matchInfo.put("homeLogo", args.getString("homeLogo"));
                matchInfo.put("awayName", args.getString("awayName"));
                matchInfo.put("awayLogo", args.getString("awayLogo"));
                JSONObject location = jsonObject.getJSONObject("location");
                String strCompetition = location.getString("search");
                matchInfo.put("competitionId", strCompetition.substring(strCompetition.indexOf('=') + 1));
                matchInfo.put("homeScore", args.getString("homeScore"));
                matchInfo.put("awayScore", args.getString("awayScore"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Returns at once for a null context. Images are fetched with Glide, with no fade and with the
     * source kept in the disk cache.
     */
    public static void loadIntoUseFitWidth(final Context context, final String imageUrl, final ImageView imageView) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        float scale = (float) vw / (float) resource.getIntrinsicWidth();
                        int vh = Math.round(resource.getIntrinsicHeight() * scale);
                        params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        imageView.setLayoutParams(params);
                        return false;
                    }
                })
                .into(imageView);
    }

}
