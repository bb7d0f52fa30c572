/*
 * Request body for the country filter step. It takes the chosen areas, the category and the status
 * filter, with a UserReq context.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 赛事筛选：所选地区下的国家列表。
 */
public class CountryParams extends BaseParams {
    private UserReq ctx;
    private String category_id;
    private List<String> area_id_list;
    private List<String> event_status;

    public CountryParams(UserReq ctx, String category_id, List<String> area_id_list, List<String> event_status) {
        this.ctx = ctx;
        this.category_id = category_id;
        this.area_id_list = area_id_list;
        this.event_status = event_status;
    }
}
