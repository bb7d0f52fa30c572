/*
 * Holds one expert id, set at construction and never read back here.
 */
package me.zalverel.bean.req;

/**
 * 专家主页：一位专家的资料和方案。
 */
public class ExpertInfoReq extends BaseParams {
    private int expertId;

    public ExpertInfoReq(int expertId) {
        this.expertId = expertId;
    }
}
