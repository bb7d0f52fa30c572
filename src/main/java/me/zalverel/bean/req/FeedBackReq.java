/*
 * Builds a feedback request: identity and text are set in the constructor, and image addresses are
 * attached afterwards through setImg.
 */
package me.zalverel.bean.req;

/**
 * 意见反馈：联系方式、内容和上传后的图片地址。
 */
public class FeedBackReq extends BaseParams {
    private String contact;
    private String content;
    /**
     * Stays null when setImg is never called.
     */
    private String[] img;

    public FeedBackReq(String uid, String token, String contact, String content) {
        this.uid = uid;
        this.token = token;
        this.contact = contact;
        this.content = content;
    }

    public void setImg(String[] img) {
        this.img = img;
    }
}
