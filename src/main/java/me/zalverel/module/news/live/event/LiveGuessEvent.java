package me.zalverel.module.news.live.event;

/**
 * 直播房间竞猜界面
 */

public class LiveGuessEvent {
}
