/*
 * Requests one page of schemes; page and pageSize come from the constructor, and only page has a
 * getter.
 */
package me.zalverel.bean.req;

/**
 * 我的方案（分页）。
 */
public class MySchemeReq extends BaseParams {
    private int page;
    private int pageSize;

    public MySchemeReq(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }
}
