/*
 * Requests one page of matches for a guess type; all three values come from the constructor with
 * no defaults.
 */
package me.zalverel.bean.req;

/**
 * 竞猜赛事列表（分页），guessType 为竞猜类型。
 */
public class MatchListReq extends BaseParams {
    private String guessType;
    private int page;
    private int pageSize;

    public MatchListReq(String guessType, int page, int pageSize) {
        this.guessType = guessType;
        this.page = page;
        this.pageSize = pageSize;
    }
}
