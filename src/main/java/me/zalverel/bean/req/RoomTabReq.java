/*
 * Optionally names one room for tab data.
 */
package me.zalverel.bean.req;

/**
 * 直播间标签页；无参时只带用户身份。
 */
public class RoomTabReq extends BaseParams {
    private String room_id;

    /**
     * Leaves room_id null, so only the inherited fields carry values.
     */
    public RoomTabReq() {
    }

    public RoomTabReq(String room_id) {
        this.room_id = room_id;
    }
}
