/*
 * Requests one page of store goods for a category id; all three values are set at construction.
 */
package me.zalverel.bean.req;

/**
 * 商城商品列表（分页），id 为分类。
 */
public class StoreListReq extends BaseParams {
    private int page;
    private int pageSize;
    private int id;

    public StoreListReq(int page, int pageSize, int id) {
        this.page = page;
        this.pageSize = pageSize;
        this.id = id;
    }
}
