/*
 * Single-method callback interface; implementers respond when displayFull is invoked.
 */
package me.zalverel.module.news.live.listener;

public interface VodFullListener {
    void displayFull();
}
