package me.zalverel.bean.req;

/**
 * 视频列表（分页）。
 */
public class VideoListReq extends BaseParams {
    private int page;
    private int page_size;

    public VideoListReq(int page, int page_size) {
        this.page = page;
        this.page_size = page_size;
    }
}
