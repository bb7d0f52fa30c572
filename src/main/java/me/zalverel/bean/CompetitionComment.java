/*
 * Request for a page of comments on one competition, anchored at a boundary comment id and a
 * direction flag, with uid and token.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 趣球评论列表：listId 为列表边界的评论 id，action 为 0 下拉、1 上拉。
 */
public class CompetitionComment extends BaseParams {
    private String competitionId;
    private int listId;
    private int pageSize;
    private int action;

    public CompetitionComment(String uid, String token, String competitionId, int listId, int pageSize, int action) {
        this.uid = uid;
        this.token = token;
        this.competitionId = competitionId;
        this.listId = listId;
        this.pageSize = pageSize;
        this.action = action;
    }

    /**
     * Action is the only field that can be read back, so code holding the request can see which
     * direction it asked for.
     */
    public int getAction() {
        return action;
    }
}
