/*
 * Request body for profile fields. img can be swapped after the object is built, so a picture can
 * be uploaded before the request is sent.
 */
package me.zalverel.bean.req;

/**
 * 修改个人资料；img 为头像，本地路径上传后换成图片地址，不改头像时为 null。
 */
public class EditInfoReq extends BaseParams {
    private String nickname;
    private int gender;
    private String birthday;
    private String email;
    private String wechat;
    private String img;

    public EditInfoReq(String nickname, int gender, String birthday, String email, String wechat, String img) {
        this.nickname = nickname;
        this.gender = gender;
        this.birthday = birthday;
        this.email = email;
        this.wechat = wechat;
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    /**
     * Used to put the uploaded image address in place of the local path before sending.
     */
    public void setImg(String img) {
        this.img = img;
    }
}
