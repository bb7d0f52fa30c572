/*
 * Request body whose fields the caller sets directly; uid and token come from BaseParams.
 */
package me.zalverel.bean.req;

/**
 * 关注/取消关注赛事：action 为 1 关注、0 取消。字段由调用方直接赋值。
 */
public class AddAttentionParam extends BaseParams {
    public int action;
    public String competitionId;
}
