/*
 * Pages through exchange goods; getPage and getPagelen let callers read back the paging they asked
 * for.
 */
package me.zalverel.bean.req;

/**
 * 兑换商品列表（分页），不给每页条数时每页 10 条。
 */
public class GoodsListReq extends BaseParams {
    private int page;
    /**
     * Stays at 10 under the three-argument constructor, e.g. new GoodsListReq(2, 5, null) asks for
     * page 2 with 10 rows.
     */
    private int pagelen = 10;
    private int id;
    private String tag;

    public GoodsListReq(int page, int id, String tag) {
        this.page = page;
        this.id = id;
        this.tag = tag;
    }

    public GoodsListReq(int page, int pagelen, int id, String tag) {
        this.page = page;
        this.pagelen = pagelen;
        this.id = id;
        this.tag = tag;
    }

    public int getPage() {
        return page;
    }

    public int getPagelen() {
        return pagelen;
    }
}
