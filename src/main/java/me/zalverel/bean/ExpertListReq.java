/*
 * Request for one page of the expert list; one constructor also fills the inherited uid and token,
 * and the other leaves them unset.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 专家列表（分页）。
 */
public class ExpertListReq extends BaseParams {
    private int page;
    private int pageSize;

    public ExpertListReq(String uid, String token, int page, int pageSize) {
        this.uid = uid;
        this.token = token;
        this.page = page;
        this.pageSize = pageSize;
    }

    public ExpertListReq(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }
}
