/*
 * Holds one article id, set only by the constructor, with no getter.
 */
package me.zalverel.bean.req;

/**
 * 购买专家方案。
 */
public class ExpertarticleReq extends BaseParams {
    private int articleId;

    public ExpertarticleReq(int articleId) {
        this.articleId = articleId;
    }
}
