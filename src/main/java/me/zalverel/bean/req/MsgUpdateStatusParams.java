/*
 * Names the messages to update through a UserReq context and a list of ids.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 更新消息状态（如标为已读），nids 为消息 id。
 */
public class MsgUpdateStatusParams extends BaseParams {
    private UserReq ctx;
    private List<String> nids;
    private String action;

    public MsgUpdateStatusParams(UserReq ctx, List<String> nids) {
        this.ctx = ctx;
        this.nids = nids;
    }

    /**
     * Optional: action stays null unless this is called after construction.
     */
    public void setAction(String action) {
        this.action = action;
    }
}
