/*
 * Share reward request: uid and token from BaseParams plus the shareType channel number, all fixed
 * at construction.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 分享任务奖励，shareType 为分享渠道。
 */
public class TaskShareReq extends BaseParams {
    private int shareType;

    public TaskShareReq(String uid, String token, int shareType) {
        this.uid = uid;
        this.token = token;
        this.shareType = shareType;
    }
}
