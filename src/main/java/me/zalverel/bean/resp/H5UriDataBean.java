/*
 * Holds four strings, page, id, title and tpl, each read-only and null when absent; nothing here
 * checks which values are valid.
 */
package me.zalverel.bean.resp;

/**
 * 外链打开应用时带的页面参数
 */
public class H5UriDataBean {
    private String page;
    private String id;
    private String title;
    private String tpl;

    public String getPage() {
        return page;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTpl() {
        return tpl;
    }
}
