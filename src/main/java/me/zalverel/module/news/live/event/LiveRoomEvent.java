/*
 * Marker event with no fields, identified only by its type.
 */
package me.zalverel.module.news.live.event;

public class LiveRoomEvent {
}
