/*
 * Requests one page of live rooms filtered by category and tag; page and page_size are sent as
 * given, with no defaults.
 */
package me.zalverel.bean.req;

/**
 * 直播间列表（分页）。
 */
public class LiveRoomListReq extends BaseParams {
    private int category_id;
    private int tag_id;
    private int page;
    private int page_size;

    public LiveRoomListReq(int category_id, int tag_id, int page, int page_size) {
        this.category_id = category_id;
        this.tag_id = tag_id;
        this.page = page;
        this.page_size = page_size;
    }
}
