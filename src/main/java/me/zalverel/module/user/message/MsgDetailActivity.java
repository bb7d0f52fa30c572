/*
 * Shows one message using only intent extras: title, content and an optional time string formatted
 * by TimeUtils. Nothing is fetched. Any click on a view that uses this listener, here only back,
 * closes the screen.
 */
package me.zalverel.module.user.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;
import me.zalverel.utils.TimeUtils;

/**
 * 消息中心一条消息的详情：标题 contentTitle、时间 time（秒）、内容 content 都由列表带来
 */
public class MsgDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_user_details_view);
        ((TextView) findViewById(R.id.tvHeadTitle)).setText(R.string.title_UserMsgDetails);
        ((TextView) findViewById(R.id.textTitle)).setText(getIntent().getStringExtra("contentTitle"));
        ((TextView) findViewById(R.id.textContent)).setText(getIntent().getStringExtra("content"));
        // The time is set only when the extra is non-empty, so a missing time leaves the layout's
        // own text in the view.
        String time = getIntent().getStringExtra("time");
        if (!TextUtils.isEmpty(time)) {
            ((TextView) findViewById(R.id.textHeadTime)).setText(TimeUtils.getStrTimeYs(time, true));
        }
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
