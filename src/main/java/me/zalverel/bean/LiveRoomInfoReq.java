/*
 * Request carrying one int room id; the constructor leaves the inherited uid and token unset.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 直播间信息，也用于离开直播间的上报。
 */
public class LiveRoomInfoReq extends BaseParams {
    private int room_id;

    public LiveRoomInfoReq(int room_id) {
        this.room_id = room_id;
    }
}
