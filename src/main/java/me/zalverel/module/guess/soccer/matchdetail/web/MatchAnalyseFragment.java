/*
 * Shows one match-detail web page in an X5 WebView built by initX5, with a loading overlay driven
 * by page progress. onCreate reads the page address from the arguments, onCreateView inflates the
 * layout once and keeps it, and initView attaches the web view, wires the progress callback and
 * then loads the page.
 */
package me.zalverel.module.guess.soccer.matchdetail.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.DialogUtil;
import me.zalverel.views.X5WebView;

/**
 * 赛事详情的网页标签页（分析、指数等）：导航给的地址已填好赛事id，放在参数 competitionId 里，
 * 在 X5 页面中打开，加载完之前转圈。
 */
public class MatchAnalyseFragment extends BaseFragment {
    private View view;
    private String url;
    private X5WebView mWebView;
    private ImageView loading;
    private View llLoading;

    public static MatchAnalyseFragment newInstance() {
        return new MatchAnalyseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Although the key is "competitionId", the value is the whole page address and is passed
        // straight to loadUrl.
        url = getArguments().getString("competitionId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 页面只建一次，切回这个标签时不重新加载
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_match_web, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ViewGroup webParent = (ViewGroup) view.findViewById(R.id.x5view_index);
        llLoading = view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        mWebView = initX5(getContext());
        // The web view is created in code and added to the x5view_index container so that it fills
        // it.
        webParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Set before loadUrl, so the first progress reports already drive the overlay.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Below 100 the overlay is visible and animating; at 100 it is hidden and the
                // animation stops. Progress 60, for example, keeps the overlay up.
                boolean loaded = progress >= 100;
                DialogUtil.setLoadingAnim(loading, !loaded);
                llLoading.setVisibility(loaded ? View.GONE : View.VISIBLE);
            }
        });
        mWebView.loadUrl(url);
    }
}
