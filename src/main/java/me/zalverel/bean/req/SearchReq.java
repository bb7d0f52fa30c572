/*
 * Requests one page of search results for the given keywords, passing identity explicitly; all
 * values are set in the constructor.
 */
package me.zalverel.bean.req;

/**
 * 搜索（分页）。
 */
public class SearchReq extends BaseParams {
    private int page;
    private int pageSize;
    private String keywords;

    public SearchReq(String uid, String token, int page, int pageSize, String keywords) {
        this.uid = uid;
        this.token = token;
        this.page = page;
        this.pageSize = pageSize;
        this.keywords = keywords;
    }
}
