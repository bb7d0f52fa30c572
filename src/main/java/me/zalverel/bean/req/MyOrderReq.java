/*
 * Requests one page of orders filtered by status and sub-tab, all set in the constructor.
 */
package me.zalverel.bean.req;

/**
 * 我的订单列表（分页），status 为订单状态，subtab 为子标签。
 */
public class MyOrderReq extends BaseParams {
    private int status;
    private int page;
    private int pageSize;
    private String subtab;

    public MyOrderReq(int status, int page, int pageSize, String subtab) {
        this.status = status;
        this.page = page;
        this.pageSize = pageSize;
        this.subtab = subtab;
    }

    /**
     * Only page can be read back; the other fields have no getters.
     */
    public int getPage() {
        return page;
    }
}
