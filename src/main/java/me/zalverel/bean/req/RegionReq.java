/*
 * Carries identity and an optional parent region id.
 */
package me.zalverel.bean.req;

/**
 * 地区列表：不给 parentId 时取省份，否则取它的下一级。
 */
public class RegionReq extends BaseParams {
    private int parentId;

    /**
     * parentId stays 0 here, the case the class comment treats as having no parent.
     */
    public RegionReq(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public RegionReq(int parentId, String uid, String token) {
        this.parentId = parentId;
        this.uid = uid;
        this.token = token;
    }
}
