/*
 * About page: it sets the title and shows the app's version name in a formatted string. One click
 * handler routes both the back tap and the feedback tap.
 */
package me.zalverel.module.user.aboutUs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.user.feedback.FeedBackActivity;
import me.zalverel.utils.SystemUtil;

/**
 * 关于我们：应用名、版本号，意见反馈入口
 */
public class AboutUsActivity extends HciActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_about_us);
        ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.about_us_version, SystemUtil.getVersionName(this)));
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.llFeedBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.llFeedBack:
                // Feedback opens on top, and this page stays beneath it.
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            default:
                break;
        }
    }
}
