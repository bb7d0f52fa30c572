/*
 * Single-method callback interface; implementers respond when leaveRoom is invoked.
 */
package me.zalverel.module.news.live.listener;

public interface LiveRoomListener {
    void leaveRoom();
}
