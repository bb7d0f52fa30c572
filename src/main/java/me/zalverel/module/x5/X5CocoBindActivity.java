/*
 * Shows the web page named by the "url" intent extra in an X5 WebView under the agreement title,
 * hiding it behind a loading view until progress reaches 100 and then revealing an agree bar.
 * onCreate must read the intent and build the views before load, since load uses both url and
 * mWebView. Tapping agree sends a bind request and closes the screen whatever the outcome, and
 * page script can also close it through the object exposed as "hnavs".
 */
package me.zalverel.module.x5;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import me.zalverel.task.HttpManager;
import me.zalverel.task.ResultCallback;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.CocoDetailsReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.DialogUtil;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

import org.greenrobot.eventbus.EventBus;

public class X5CocoBindActivity extends HciActivity implements View.OnClickListener {


    /**
     * Created in initView and placed in mViewParent; destroyed in onPause once the activity is
     * finishing.
     */
    private WebView mWebView;

    private FrameLayout mViewParent;

    private LinearLayout llLoading;
    private ImageView loading;

    /**
     * Null when the intent lacks the extra, in which case load leaves the WebView empty.
     */
    private String url;

    /**
     * Made visible only when page progress reaches 100, so agreeing is offered after a load
     * completes.
     */
    private View rlAgree;

    private TextView tvTitle;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_coco_bind);
        initIntent();
        initView();
        load();
    }

    private void initIntent() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tearing down only while finishing keeps the page alive across an ordinary pause; child
        // views are removed before destroy.
        if (isFinishing()) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mViewParent = findViewById(R.id.flX5pop);

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.coco_service_agreement);

        rlAgree = findViewById(R.id.rlAgree);

        mWebView = initX5(this);
        WebSettings webSettings = mWebView.getSettings();
        // Keeps the default user agent and appends a marker the page can read.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " YeYunApp");

        // -1 is MATCH_PARENT, so the WebView fills the container in both directions.
        mViewParent.addView(
                mWebView
                ,new FrameLayout.LayoutParams(-1,-1)
        );

        llLoading = findViewById(R.id.ll_loading);
        loading = findViewById(R.id.loading);
        findViewById(R.id.ivBack).setOnClickListener(this);

        findViewById(R.id.tvAgree).setOnClickListener(this);


        mWebView.setWebChromeClient(
                new X5PopWebChromeClient());
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
    }

    private void load() {
        String url = this.url;
        if (url == null) {
            return;
        }
        mWebView.loadUrl(url);
    }

    public class JsPopInterface {
        @JavascriptInterface
        public boolean hGoBack() {
            X5CocoBindActivity.this.finish();
            // Closes the activity; the calling script always receives false.
            return false;
        }
    }

    public class X5PopWebChromeClient extends WebChromeClient {

        public X5PopWebChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Every callback below 100 hides the page again, so progress 30 shows the spinner, and
            // only 100 shows the page, stops the animation and reveals the agree bar.
            if (newProgress < 100) {

                mWebView.setVisibility(View.GONE);
                llLoading.setVisibility(View.VISIBLE);

                DialogUtil.setLoadingVisible(loading,true);

            } else {

                DialogUtil.setLoadingVisible(loading,false);


                mWebView.setVisibility(View.VISIBLE);
                loading.clearAnimation();
                llLoading.setVisibility(View.GONE);

                rlAgree.setVisibility(View.VISIBLE);

            }
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivBack:
                finish();
                break;

            case R.id.tvAgree:
                bindingCoco();
                break;
        }


    }

    private void bindingCoco() {

        // Posts an empty CocoDetailsReq to the bind endpoint behind a dialog; only success
        // broadcasts MessageUserEvent(7) on the default EventBus, while both success and failure
        // close the screen.
        HttpManager.getInstance().requestWithDialog(
                this,
                R.string.load_coco_bind,
                true,
                true,
                this,
                ApiUrls.COCO_BIND,
                new CocoDetailsReq(),
                BaseResp.class,
                new ResultCallback(){

                    @Override
                    public void onSuccess(BaseResp response) {

                        EventBus.getDefault().post(new MessageUserEvent(7));
                        finish();

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        finish();
                    }
                }
        );
    }

}
