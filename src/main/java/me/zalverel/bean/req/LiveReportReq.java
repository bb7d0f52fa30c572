/*
 * Carries a room report with its type, text and image array, all set at construction.
 */
package me.zalverel.bean.req;

/**
 * 举报直播间：举报类型、补充说明和截图（压缩后的图片内容）。
 */
public class LiveReportReq extends BaseParams {
    private int room_id;
    private String type_name;
    private String content;
    /**
     * The array reference is stored as given, so later changes by the caller show through.
     */
    private String[] img;

    public LiveReportReq(int room_id, String type_name, String content, String[] img) {
        this.room_id = room_id;
        this.type_name = type_name;
        this.content = content;
        this.img = img;
    }
}
