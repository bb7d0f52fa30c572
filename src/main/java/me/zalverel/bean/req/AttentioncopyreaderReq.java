/*
 * Request body sending userId and the follow value along with the uid and token read from prefs.
 */
package me.zalverel.bean.req;

/**
 * 关注/取消关注编辑：attentionValue 为 "1" 关注、"0" 取消。
 */
public class AttentioncopyreaderReq extends BaseParams {
    private String userId;
    private String attentionValue;

    public AttentioncopyreaderReq(String userId, String attentionValue) {
        this.userId = userId;
        this.attentionValue = attentionValue;
    }
}
