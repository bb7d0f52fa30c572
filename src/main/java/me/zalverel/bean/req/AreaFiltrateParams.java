/*
 * Request body for the area filter, carrying a UserReq context alongside the inherited uid and
 * token.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 赛事筛选：地区列表。
 */
public class AreaFiltrateParams extends BaseParams {
    private UserReq ctx;
    private String category_id;
    private List<String> event_status;

    public AreaFiltrateParams(UserReq ctx, String category_id, List<String> event_status) {
        this.ctx = ctx;
        this.category_id = category_id;
        this.event_status = event_status;
    }
}
