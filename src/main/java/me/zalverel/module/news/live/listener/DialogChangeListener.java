/*
 * Single-method callback interface; implementers respond when dialogDismiss is invoked.
 */
package me.zalverel.module.news.live.listener;

public interface DialogChangeListener {
    void dialogDismiss();
}
