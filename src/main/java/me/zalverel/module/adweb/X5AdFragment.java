/*
 * Shows a single web page described by a JSON argument. onCreateView inflates the layout, builds
 * an X5 view through the base class, and installs a chrome client that switches between a spinner
 * and the page as load progress changes. It then loads the URL. The back button walks the page
 * history before popping the fragment, and the refresh and diagnose buttons both reload.
 */
package me.zalverel.module.adweb;

import android.os.Bundle;
import android.os.Handler;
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

public class X5AdFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    private TextView tvTitle;
    private ImageView imgBack;
    private LinearLayout llLoading;
    private ImageView loading;

    protected long itemClickTime = -1;

    /**
     * No arguments are set here. The caller must attach a bundle holding a "json" string before
     * the view is created, because load reads it.
     */
    public static X5AdFragment newInstance() {
        X5AdFragment fragment = new X5AdFragment();

        return fragment;
    }

    public X5AdFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_x5ad, container, false);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        mViewParent = (ViewGroup) view.findViewById(R.id.x5_pop);
        // getContext() is available here because onCreateView runs after attach.
        mWebView = initX5(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Replaces the chrome client set inside initX5, so the base class's alert and confirm
        // overrides no longer apply to this view.
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        load();
        return view;
    }

    private void load() {
        // Expects an object such as {"title":"Promo","location":"page address"}. optString returns
        // an empty string for a missing key, so a missing title leaves the title blank. A parse
        // error is only printed, which leaves the page unloaded and the title unset.
        String json = getArguments().getString("json");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            String title = jsonObject.optString("title");
            String url = jsonObject.optString("location");
            tvTitle.setText(title);
            mWebView.loadUrl(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Back first steps through the page's own history. Only when that history is empty
                // does it pop this fragment from the back stack.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;

            case R.id.img_back_competition:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_refresh:
            // Both ids share the same reload; diagnose does nothing more than refresh does.
            case R.id.btn_diagnose:
                mWebView.reload();
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public class X5PopWebChromeClient extends WebChromeClient {

        /**
         * Held weakly so the client does not keep the fragment alive.
         */
        private WeakReference<X5AdFragment> weakReference;


        public X5PopWebChromeClient(X5AdFragment fragment) {
            weakReference = new WeakReference<X5AdFragment>(fragment);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            X5AdFragment fragment = weakReference.get();
            // Each update below 100 (for example 10, 40, 80) hides the page, shows the loading row
            // and restarts the spin. The page becomes visible only when progress reaches 100.
            if (newProgress < 100) {
                fragment.mWebView.setVisibility(View.GONE);
                fragment.llLoading.setVisibility(View.VISIBLE);
                rotateAnimation();
            } else {
                fragment.mWebView.setVisibility(View.VISIBLE);
                fragment.llLoading.setVisibility(View.GONE);
                fragment.loading.clearAnimation();
            }
        }


    }


    final Handler handler = new Handler();


    private void rotateAnimation() {
        // Progress callbacks can arrive after detach, when there is no context to load the
        // animation, so the spin is skipped.
        if (getContext() == null) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(anim);
    }
}
