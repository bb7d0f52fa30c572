/*
 * Shows and hides fragments that share one container. Each change is committed in its own
 * transaction with commitAllowingStateLoss, so a commit made after the host's state is saved does
 * not throw.
 */
package me.zalverel.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 同一容器里多个 Fragment 的添加与显示切换
 */
public class FragmentManagerUtils {

    /**
     * 把 fragments 全部加入容器，只显示 showIndex 那个
     */
    public static void addFragments(FragmentManager fragmentManager, List<? extends Fragment> fragments, int showIndex, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Fragments that are already added are only shown or hidden, so calling this again
            // does not add them twice.
            if (!fragment.isAdded()) {
                transaction.add(containerId, fragment);
            }
            // If showIndex is outside the list, every fragment is hidden.
            if (i == showIndex) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public static void showFragment(Fragment fragment) {
        // A fragment that is not attached to a manager is left as it is.
        if (fragment.getFragmentManager() == null) {
            return;
        }
        fragment.getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public static void hideFragment(Fragment fragment) {
        if (fragment.getFragmentManager() == null) {
            return;
        }
        fragment.getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }
}
