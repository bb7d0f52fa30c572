/*
 * Carries only an event number and no payload; the receiver branches on that number.
 */
package me.zalverel.bean;

/**
 * 用户登录状态和用户信息的事件,event 为事件编号,由 UserFragment 处理
 */
public class MessageUserEvent {
    public int event;

    public MessageUserEvent(int event) {
        this.event = event;
    }
}
