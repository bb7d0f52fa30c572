/*
 * One bottom tab entry for the FlycoTabLayout tab bar. It wraps a title and two icon ids behind
 * the CustomTabEntity interface, whose three getters the tab layout calls to draw each tab in its
 * selected or unselected state. All three values are fixed at construction.
 */
package me.zalverel.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 首页底部导航的一个标签:标题和选中、未选中的图标
 */
public class NavigationEntity implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    public NavigationEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
