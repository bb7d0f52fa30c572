/*
 * Requests one page of props; only the page number can be read back through getPage.
 */
package me.zalverel.bean.req;

/**
 * 我的道具（分页）。
 */
public class MyPropReq extends BaseParams {
    private int page;
    private int pageSize;

    public MyPropReq(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }
}
