/*
 * Request parameters for one article's details; uid and token are fields inherited from BaseParams
 * and are filled here along with articleId.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 资讯详情。
 */
public class NewsDetailReq extends BaseParams {
    private String articleId;

    public NewsDetailReq(String uid, String token, String articleId) {
        this.uid = uid;
        this.token = token;
        this.articleId = articleId;
    }
}
