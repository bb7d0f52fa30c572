/*
 * Holds an article id as a string.
 */
package me.zalverel.bean.req;

/**
 * 专家方案详情。
 */
public class SchemeDetailReq extends BaseParams {
    private String article_id;

    public SchemeDetailReq(String article_id) {
        this.article_id = article_id;
    }

    /**
     * Converts the int id, e.g. 42 becomes "42", so both constructors fill the same field.
     */
    public SchemeDetailReq(int articleId) {
        this.article_id = String.valueOf(articleId);
    }
}
