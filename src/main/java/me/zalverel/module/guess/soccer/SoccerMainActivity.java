/*
 * Hosts MatchMainFragment in main_container and passes the index extra of the launching intent to
 * it as the fragment argument index.
 */
package me.zalverel.module.guess.soccer;

import android.os.Bundle;

import me.zalverel.hci.BaseActivity;
import me.zalverel.hci.R;

/**
 * 足球竞猜页：放 MatchMainFragment，把 "index"（要打开的标签）交给它；它的返回键关掉本页
 */
public class SoccerMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soccer_main);
        // Only on first creation. After recreation the FragmentManager restores the fragment, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            MatchMainFragment fragment = new MatchMainFragment();
            Bundle args = new Bundle();
            // -1 is passed when the intent has no index extra.
            args.putInt("index", getIntent().getIntExtra("index", -1));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).commit();
        }
    }
}
