package me.zalverel.bean.event;

/**
 * 我的竞猜页切换了标签
 */
public class MyGuessEvent {
}
