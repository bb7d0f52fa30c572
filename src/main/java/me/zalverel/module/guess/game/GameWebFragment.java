/*
 * Shows a web page inside an X5WebView under a title bar, both taken from a JSON string passed in
 * the "json" argument. onCreateView builds the view, adds the web view to its container, attaches
 * a chrome client and loads the page. While loading is under 100 percent, the chrome client hides
 * the web view and shows a spinning loader, then swaps them back once loading is done. Back walks
 * the web history before leaving the fragment, refresh and diagnose both reload, and onDestroyView
 * detaches and destroys the web view.
 */
package me.zalverel.module.guess.game;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.views.X5WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = "PopFragment";
    private View view;
    final Handler handler = new Handler();
    private X5WebView mWebView;
    protected long itemClickTime = -1;
    private LinearLayout llLoading;
    private ImageView loading;
    private ImageView imgBack;
    private ViewGroup mViewParent;
    private TextView tvTitle;

    public static GameWebFragment newInstance() {
        GameWebFragment fragment = new GameWebFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.game_web_fragment, container, false);

        llLoading = view.findViewById(R.id.ll_loading);

        loading = view.findViewById(R.id.loading);
        imgBack = view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        tvTitle = view.findViewById(R.id.tv_title);

        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        mViewParent = view.findViewById(R.id.x5_pop);
        // The web view is made in code and added to the x5_pop container filling it, rather than
        // being declared in the layout.
        mWebView = initX5(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The chrome client must be set before load so the first progress updates already switch
        // between loader and page.
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));

        load();

        return view;
    }

    private void load() {
        Bundle bundle = getArguments();
        // Arguments with a "json" string must be set before the view is created; getArguments
        // returns null when none were set.
        String webData = bundle.getString("json");

        try {
            JSONObject json = new JSONObject(webData);
            // Uses the same title and location keys as the JSON built in
            // ViewGuessTopHolder.OnBannerClick; optString gives an empty string for a missing key
            // instead of throwing.
            String title = json.optString("title");
            String url = json.optString("location");

            //设置标题
            tvTitle.setText(title);

            mWebView.loadUrl(url);
        } catch (JSONException e) {
            // On bad JSON the title stays unset and no page is loaded; only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // mWebView is null only if onCreateView never ran; removing it from its parent comes
        // before destroy so a destroyed view is not left in the layout.
        if (mWebView != null) {
            mViewParent.removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回按钮
                // 判断webview是否能够返回
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_refresh:
            // Refresh and diagnose do the same thing here: both reload the current page.
            case R.id.btn_diagnose:
                mWebView.reload();
                break;
            // Handled the same way as img_back.
            case R.id.img_back_competition://返回按钮
                // 判断webview是否能够返回
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns when the fragment is no longer attached, since loading the animation needs a
     * context.
     */
    private void rotateAnimation() {
        if (getContext() == null) {
            return;
        }
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(rotateAnimation);
    }

    public class X5PopWebChromeClient extends WebChromeClient {

        /**
         * Holds the fragment through a WeakReference so the client does not keep it strongly
         * reachable.
         */
        private WeakReference<GameWebFragment> weakReference;

        public X5PopWebChromeClient(GameWebFragment fragment) {
            this.weakReference = new WeakReference<GameWebFragment>(fragment);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {

            GameWebFragment fragment = weakReference.get();

            // Each update below 100 starts the rotation again on the loader; at 100 the rotation
            // is cleared and the page is shown.
            if (newProgress < 100) {
                fragment.mWebView.setVisibility(View.GONE);//web隐藏
                fragment.llLoading.setVisibility(View.VISIBLE);//loading显示
                rotateAnimation();
            } else {
                fragment.mWebView.setVisibility(View.VISIBLE);//web显示
                fragment.llLoading.setVisibility(View.GONE);//loading隐藏
                fragment.loading.clearAnimation();
            }
        }
    }
}
