package me.zalverel.bean.event;

/**
 * 即时比分页的刷新通知
 */
public class InstantScoreEvent {
}
