package me.zalverel.module.news.live.event;

/**
 * 收藏X5浏览器的事件分发
 */

public class MyFavX5Event {
}
