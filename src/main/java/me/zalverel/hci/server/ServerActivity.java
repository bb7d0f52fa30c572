/*
 * Debug screen for choosing the API server. It shows the current base address, lists four fixed
 * candidates in a ListView, and on a tap stores the chosen one through AppConfig.setBaseUrl, shows
 * a toast and closes.
 */
package me.zalverel.hci.server;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.hci.R;
import me.zalverel.hci.server.adapter.ServerAdapter;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UrlUtil;

/**
 * 切换服务器（调试用）：列出可用的服务器地址，点击后切换并返回
 */
public class ServerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private List<String> urls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        // 入口页面传入当前地址（"url"），没有传时显示当前配置的地址
        String current = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(current)) {
            current = AppConfig.baseUrl;
        }
        ((TextView) findViewById(R.id.tv_current_url)).setText(current);

        // Insertion order defines the row positions. The adapter and onItemClick both read this
        // same list, so row n always maps to urls.get(n).
        urls.add(AppConfig.defaultBaseUrl);
        urls.add(UrlUtil.FORMAL_V1_02_URL);
        urls.add(UrlUtil.RC_V1_01_URL);
        urls.add(UrlUtil.TEST_SPM_V2_URL);
        ListView listView = (ListView) findViewById(R.id.server_list);
        listView.setAdapter(new ServerAdapter(this, urls));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The application Context is passed so the setting is not tied to this screen, which
        // finishes right after.
        AppConfig.setBaseUrl(urls.get(position), getApplicationContext());
        ToastUtil.show(this, R.string.server_switched, 0);
        // Returns to the calling screen as soon as the switch is stored.
        finish();
    }
}
