/*
 * Request body for one page of a paginated list, with uid and token in inherited fields plus the
 * page number and page size.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 分页列表（如金豆、钻石明细）。
 */
public class BaseListReq extends BaseParams {
    private int page;
    private int pageSize;

    public BaseListReq(String uid, String token, int page, int pageSize) {
        this.uid = uid;
        this.token = token;
        this.page = page;
        this.pageSize = pageSize;
    }
}
