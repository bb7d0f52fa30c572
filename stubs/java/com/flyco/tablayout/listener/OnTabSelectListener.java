/*
 * Replacement for the FlycoTabLayout library's OnTabSelectListener: told when the user taps a tab
 * of a SlidingTabLayout or CommonTabLayout.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /**
     * 点击了另一个 tab，position 是它的位置
     */
    void onTabSelect(int position);

    /**
     * 点击了已选中的 tab
     */
    void onTabReselect(int position);
}
