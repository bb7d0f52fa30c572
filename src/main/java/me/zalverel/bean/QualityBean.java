/*
 * One stream quality. Unlike most beans here it has setters for all three fields, so code can
 * build it one field at a time, and nothing checks that any field is non-null.
 */
package me.zalverel.bean;

/**
 * 直播的一种清晰度:编号(如 lhd)、名称和播放地址
 */
public class QualityBean {
    private String id;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
