package me.zalverel.bean.event;

/**
 * 刷新当前页面的数据
 */
public class RefreshEvent {
}
