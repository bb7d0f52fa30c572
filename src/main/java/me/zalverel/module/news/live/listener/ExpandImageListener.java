/*
 * Two-method callback pair: alreadyExpandImage and exitExpandImage, handled by implementers.
 */
package me.zalverel.module.news.live.listener;

public interface ExpandImageListener {
    void alreadyExpandImage();
    void exitExpandImage();
}
