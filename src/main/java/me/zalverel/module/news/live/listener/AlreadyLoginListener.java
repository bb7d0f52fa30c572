/*
 * Single-method callback interface; implementers respond when loginSuccess is invoked.
 */
package me.zalverel.module.news.live.listener;

public interface AlreadyLoginListener {
    void loginSuccess();
}
