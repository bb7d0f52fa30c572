/*
 * Shows one web page inside a screen with a title bar, where the title and address come from the
 * "title" and "webUrl" extras of the starting intent. initView builds the web view with initX5,
 * puts it in the container and sets a progress callback that shows an animated loading overlay
 * until loading reaches 100. onCreate must call initView before loadPageFromIntent, because the
 * latter uses titleView and webView. The back button just finishes the screen.
 */
package me.zalverel.module.user.loginRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import me.zalverel.utils.DialogUtil;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;

public class SingleWebActivity extends HciActivity implements View.OnClickListener {

    private TextView titleView;
    private WebView webView;
    private View loadingView;
    private ImageView loadingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_web);
        initView();
        loadPageFromIntent();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        this.titleView = tvTitle;
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.x5view_index);

        loadingView = findViewById(R.id.ll_loading);
        loadingImage = (ImageView) findViewById(R.id.loading);

        this.webView = initX5(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 keeps the overlay visible and animated; reaching 100
                // stops the animation and removes the overlay from layout.
                if (newProgress < 100) {
                    loadingView.setVisibility(View.VISIBLE);
                    DialogUtil.setLoadingAnimation(loadingImage, true);
                } else {
                    DialogUtil.setLoadingAnimation(loadingImage, false);
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        // -1 for both sizes is MATCH_PARENT, so the web view fills the container.
        viewGroup.addView(this.webView, new FrameLayout.LayoutParams(-1, -1));

        findViewById(R.id.img_back).setOnClickListener(this);
    }

    public void loadPageFromIntent() {

        final Intent intent = getIntent();
        // An intent without extras finishes the screen before anything is loaded.
        if (null == intent || null == intent.getExtras()) {
            this.finish();
            return;
        }
        final String title = intent.getExtras().getString("title");
        this.titleView.setText(title);
        String url = intent.getExtras().getString("webUrl");
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
        }
    }
}
