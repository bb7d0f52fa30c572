/*
 * Paged request for the article list. uid and token come from BaseParams, and page, pageSize and
 * cateId are fixed at construction. Only page and cateId can be read back, because pageSize has no
 * getter.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 资讯列表:cateId 为资讯分类,按页取
 */
public class NewsListBean extends BaseParams {
    private int page;
    private int pageSize;
    private int cateId;

    public NewsListBean(String uid, String token, int page, int pageSize, int cateId) {
        this.uid = uid;
        this.token = token;
        this.page = page;
        this.pageSize = pageSize;
        this.cateId = cateId;
    }

    public int getPage() {
        return page;
    }

    public int getCateId() {
        return cateId;
    }
}
