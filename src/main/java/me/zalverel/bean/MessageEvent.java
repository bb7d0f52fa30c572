/*
 * Event passed between the web page and native pages; the one-argument constructor leaves data
 * null, so handlers must expect a missing payload.
 */
package me.zalverel.bean;

/**
 * X5网页与原生页面之间的事件,event 为事件编号,data 为网页传来的参数
 */
public class MessageEvent {
    public int event;
    public String data;

    public MessageEvent(int event) {
        this.event = event;
    }

    public MessageEvent(int event, String data) {
        this.event = event;
        this.data = data;
    }
}
