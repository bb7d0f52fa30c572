/*
 * Request for one page of the user's bet orders filtered by status, with uid and token in
 * inherited fields.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 我的竞猜记录（分页），status 为状态。
 */
public class GuessOrderListReq extends BaseParams {
    private int page;
    private int pageSize;
    private int status;

    public GuessOrderListReq(String uid, String token, int page, int pageSize, int status) {
        this.uid = uid;
        this.token = token;
        this.page = page;
        this.pageSize = pageSize;
        this.status = status;
    }
}
