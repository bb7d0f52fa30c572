/*
 * Request body naming an anchor for the logged-in user.
 */
package me.zalverel.bean.req;

/**
 * 关注主播；anchor_id 为空串时查询已关注的主播。
 */
public class AnchorFansReq extends BaseParams {
    private String anchor_id;

    public AnchorFansReq(String uid, String anchor_id) {
        // Only uid is replaced; token stays as read from prefs.
        this.uid = uid;
        this.anchor_id = anchor_id;
    }
}
