/*
 * Web page screen that reuses X5CommonActivity for loading and shows the caller's "title" extra
 * until the page's own title replaces it.
 */
package me.zalverel.module.x5;

import android.os.Bundle;
import android.widget.TextView;

import me.zalverel.hci.R;

/**
 * coco、第三方游戏网页：按 "url" 加载，加载完成前标题栏显示 "title"，之后同 X5CommonActivity 显示网页标题。
 */
public class X5CocoActivity extends X5CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the layout and tvTitle exist before the title is set.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
    }
}
