/*
 * Immutable holder of popup page parameters with no getters, so its three fields are reached only
 * by reflection, as JSON serialization does.
 */
package me.zalverel.bean;

/**
 * 打开弹出网页的参数,以 JSON 随 MessageEvent 传给网页页面
 */
public class MessageBean {
    private String style;
    private String title;
    private String location;

    public MessageBean(String style, String title, String location) {
        this.style = style;
        this.title = title;
        this.location = location;
    }
}
