/*
 * Replacement for the Banner library's (com.youth.banner 1.x) OnBannerListener: told which image
 * of a Banner was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    /**
     * position 是被点的图片在 setImages 给的列表里的位置
     */
    void OnBannerClick(int position);
}
