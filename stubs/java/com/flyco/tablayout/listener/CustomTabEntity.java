/*
 * Replacement for the FlycoTabLayout library's CustomTabEntity: one tab of a CommonTabLayout, a
 * title with an icon for the selected and one for the unselected state (drawable resource ids).
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
