/*
 * Immutable carrier of a template key, URL and title for one click. The fields are set in the
 * constructor and only read afterwards.
 */
package me.zalverel.module.user;

/**
 * 点击用户中心的一个 coco 入口,由 UserFragment 按模板 tpl 打开对应页面
 */
public class CocoClickEvent {
    private String tpl;
    private String url;
    private String title;

    public CocoClickEvent(String tpl, String url, String title) {
        this.tpl = tpl;
        this.url = url;
        this.title = title;
    }

    public String getTpl() {
        return tpl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
