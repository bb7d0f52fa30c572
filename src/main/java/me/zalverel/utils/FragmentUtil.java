/*
 * Finds the fragment a FragmentManager is currently showing, which is the first non-null visible
 * entry in getFragments order, or null when none is visible.
 */
package me.zalverel.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class FragmentUtil {
    public static Fragment getFragment(FragmentManager mFragmentManager){
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        Fragment currentFragment = null;
        for (Fragment fragment : fragmentList) {
            if (fragment!=null && fragment.isVisible()) {
                currentFragment = fragment;
                // Stops at the first match, so when several fragments are visible the earliest one
                // in the list wins.
                break;
            }
        }
        return currentFragment;
    }
}
