/*
 * Keeps a list of Activity objects. removeActivity drops the first matching entry and does nothing
 * if that Activity is not in the list.
 */
package me.zalverel.hci;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用里记下的页面；页面关闭时把自己去掉（HciApplication.getActivityManager()）。
 */
public class ActivityStackManager {

    private final List<Activity> activities = new ArrayList<Activity>();

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
