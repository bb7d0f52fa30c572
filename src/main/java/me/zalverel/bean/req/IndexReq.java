/*
 * Holds one type value for the exchange home page, set at construction.
 */
package me.zalverel.bean.req;

/**
 * 兑换首页数据。
 */
public class IndexReq extends BaseParams {
    private int type;

    public IndexReq(int type) {
        this.type = type;
    }
}
