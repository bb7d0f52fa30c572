/*
 * Gift request in which every value is a string, num included. The constructor assigns only uid
 * from BaseParams and never token.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 直播间送礼物。
 */
public class SendGiftReq extends BaseParams {
    private String gift_id;
    private String num;
    private String anchor_id;
    private String room_id;

    public SendGiftReq(String gift_id, String num, String uid, String anchor_id, String room_id) {
        this.gift_id = gift_id;
        this.num = num;
        this.uid = uid;
        this.anchor_id = anchor_id;
        this.room_id = room_id;
    }
}
