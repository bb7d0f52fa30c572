/*
 * Navigation event that carries one of three payloads. Each constructor fills only one of data,
 * jsonObj or index and leaves the others null or 0, so a handler must read the field that matches
 * the event number it gets.
 */
package me.zalverel.bean;

import org.json.JSONObject;

/**
 * 由 MainActivity 分发的页面跳转事件,event 为跳转编号,参数按构造方法放在 data、jsonObj 或 index 中
 */
public class MessageFragmentEvent {
    public int event;
    public String data;
    public JSONObject jsonObj;
    public int index;

    public MessageFragmentEvent(int event) {
        this.event = event;
    }

    public MessageFragmentEvent(int event, String data) {
        this.event = event;
        this.data = data;
    }

    public MessageFragmentEvent(int event, JSONObject jsonObj) {
        this.event = event;
        this.jsonObj = jsonObj;
    }

    /**
     * Under the other constructors index stays 0, so a value of 0 alone cannot tell an index
     * payload from no payload.
     */
    public MessageFragmentEvent(int event, int index) {
        this.event = event;
        this.index = index;
    }
}
