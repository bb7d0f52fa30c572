/*
 * Requests one page of guess orders filtered by status and type and sorted by sort_option.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 我的竞猜订单列表（分页）。
 */
public class OrderListParams extends BaseParams {
    private UserReq ctx;
    /**
     * Paging values travel as strings, unlike the int page fields in the other list requests.
     */
    private String page;
    private String page_size;
    /**
     * Both filter lists are stored as given, not copied.
     */
    private List<String> order_status;
    private List<String> types;
    private String sort_option;

    public OrderListParams(UserReq ctx, String page, String page_size, List<String> order_status, List<String> types, String sort_option) {
        this.ctx = ctx;
        this.page = page;
        this.page_size = page_size;
        this.order_status = order_status;
        this.types = types;
        this.sort_option = sort_option;
    }
}
