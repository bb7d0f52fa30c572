/*
 * Requests leagues for a category and a set of event statuses, with identity in a nested UserReq.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 赛事筛选：联赛列表，可按所选国家过滤。
 */
public class LeagueListParams extends BaseParams {
    private UserReq ctx;
    private List<String> event_status;
    private List<String> country_id_list;
    private String category_id;

    public LeagueListParams(UserReq ctx, List<String> event_status, List<String> country_id_list, String category_id) {
        this.ctx = ctx;
        this.event_status = event_status;
        this.country_id_list = country_id_list;
        this.category_id = category_id;
    }

    /**
     * Leaves country_id_list null, so no country filter is sent; use the four-argument form to add
     * one.
     */
    public LeagueListParams(UserReq ctx, List<String> event_status, String category_id) {
        this.ctx = ctx;
        this.event_status = event_status;
        this.category_id = category_id;
    }
}
