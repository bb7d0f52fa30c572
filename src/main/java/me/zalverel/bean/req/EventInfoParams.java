/*
 * Request body filled through setters; any field not set is null.
 */
package me.zalverel.bean.req;

/**
 * 赛事详情、关注赛事。
 */
public class EventInfoParams extends BaseParams {
    private UserReq ctx;
    private String event_id;
    private String category_id;
    private String match_type;

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }
}
