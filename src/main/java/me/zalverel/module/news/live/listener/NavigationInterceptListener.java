/*
 * Single-method callback interface; implementers respond when disallowIntercept is invoked.
 */
package me.zalverel.module.news.live.listener;

public interface NavigationInterceptListener {
    void disallowIntercept();
}
