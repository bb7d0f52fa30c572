/*
 * Requests one page of schemes tied to a competition id; all values are set in the constructor.
 */
package me.zalverel.bean.req;

/**
 * 赛事相关方案（分页）。
 */
public class RelationSchemeReq extends BaseParams {
    private String competitionId;
    private int page;
    private int pageSize;

    public RelationSchemeReq(String competitionId, int page, int pageSize) {
        this.competitionId = competitionId;
        this.page = page;
        this.pageSize = pageSize;
    }
}
