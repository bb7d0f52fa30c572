/*
 * Holds an expert id and a follow action, both set once in the constructor, with no getters to
 * read them back.
 */
package me.zalverel.bean.req;

/**
 * 关注/取消关注专家：action 为 1 关注、0 取消。
 */
public class ExpertAttentionReq extends BaseParams {
    private int expertId;
    private int action;

    public ExpertAttentionReq(int expertId, int action) {
        this.expertId = expertId;
        this.action = action;
    }
}
