/*
 * Paged request parameters for the message-centre list: a user context, a page number and an
 * optional page size, all as strings.
 */
package me.zalverel.bean.resp;

import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.req.UserReq;

/**
 * 消息中心列表（分页），page 从 "1" 起。
 */
public class MsgListParams extends BaseParams {
    private UserReq ctx;
    private String page;
    /**
     * Left null unless setPage_size is called after construction, because the constructor sets
     * only ctx and page.
     */
    private String page_size;

    public MsgListParams(UserReq ctx, String page) {
        this.ctx = ctx;
        this.page = page;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }
}
