/*
 * Paged request body; uid and token are the values read from prefs.
 */
package me.zalverel.bean.req;

/**
 * 徒弟列表（分页），type 为列表类型。
 */
public class ApprenticeReq extends BaseParams {
    private int page;
    private int pageSize;
    private int type;

    public ApprenticeReq(int page, int pageSize, int type) {
        this.page = page;
        this.pageSize = pageSize;
        this.type = type;
    }

    /**
     * Returns the page as given; the class never checks or changes it.
     */
    public int getPage() {
        return page;
    }
}
