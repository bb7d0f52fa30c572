/*
 * FragmentHostActivity subclass whose only job is to supply a GuessMainFragment as the hosted
 * fragment. A new instance is created on each call.
 */
package me.zalverel.module.guess.coco;

import android.support.v4.app.Fragment;

import me.zalverel.module.guess.main.GuessMainFragment;
import me.zalverel.module.user.FragmentHostActivity;

/**
 * 绑定了 coco 的用户从用户中心的“cc_sports”进来的竞猜首页：放 GuessMainFragment
 */
public class CocoMainTempActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new GuessMainFragment();
    }
}
