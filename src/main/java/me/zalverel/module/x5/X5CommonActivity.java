/*
 * Loads the "url" intent extra into an X5WebView with caching turned off and shows a loading view
 * while progress is below 100, then sets the header title from the page title. The back button and
 * the hardware back key both step back through web history before closing. The chrome client
 * reaches into the activity's fields through a weak reference and shares the loadding flag with it
 * to start the loading indicator once per load.
 */
package me.zalverel.module.x5;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.utils.DialogUtil;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.views.X5WebView;

public class X5CommonActivity extends HciActivity implements View.OnClickListener {

    private ViewGroup mViewParent;
    private LinearLayout llLoading;
    private ImageView loading;

    /**
     * True while no loading indicator has been started for the current load; cleared at the first
     * progress below 100 and set again at 100.
     */
    private boolean loadding = true;

    private TextView tvTitle;


    private X5WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_common);
        initView();

        String url = getIntent().getStringExtra("url");
        loadUrl(url);
    }


    private void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    protected void initView() {
        super.initView();

        mViewParent = findViewById(R.id.x5view_index);
        llLoading = findViewById(R.id.ll_loading);
        loading = findViewById(R.id.loading);

        mWebView = initX5(this);
        // Each load fetches from the network instead of the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        CommonWebChromeClient commonWebChromeClient = new CommonWebChromeClient(X5CommonActivity.this);
        mViewParent.addView(mWebView,new FrameLayout.LayoutParams(-1,-1));

        mWebView.setWebChromeClient(commonWebChromeClient);

        findViewById(R.id.ivBack).setOnClickListener(this);

        tvTitle = findViewById(R.id.tvTitle);

    }

    @Override
    public void onClick(View v) {
        // Only ivBack is registered, so every click here is a back press.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The back key steps back in the web history, or closes the page when there is none.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                }
            }
            // The up event is consumed because the default back handling acts on key up and would
            // otherwise close the activity after goBack.
            if(event.getAction() == KeyEvent.ACTION_UP){
                return true;
            }
        }

        return super.dispatchKeyEvent(event);

    }

    public static class CommonWebChromeClient extends WebChromeClient{

        /**
         * Held weakly so the client alone does not keep the activity alive.
         */
        private WeakReference<X5CommonActivity> weakReference;

        public CommonWebChromeClient(X5CommonActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            X5CommonActivity activity = weakReference.get();
            if (newProgress < 100) {

                activity.mWebView.setVisibility(View.GONE);
                activity.llLoading.setVisibility(View.VISIBLE);

                // With progress 10, 50, 80, 100 the indicator is started only at 10, since
                // loadding stays false until 100 resets it.
                if (activity.loadding)
                    DialogUtil.setLoadingVisible(activity.loading,true);

                activity.loadding = false;
            } else {

                activity.loadding = true;
                activity.tvTitle.setText(webView.getTitle());

                DialogUtil.setLoadingVisible(activity.loading,false);

                activity.mWebView.setVisibility(View.VISIBLE);
                activity.llLoading.setVisibility(View.GONE);
                activity.loading.clearAnimation();

            }
        }
    }

}
