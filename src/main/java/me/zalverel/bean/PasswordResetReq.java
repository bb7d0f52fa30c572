/*
 * Password reset request. The constructor is private and both factories fix type to "loginpwd", so
 * no other type can be built. The three-argument factory leaves password null for the verify step,
 * and the four-argument factory adds the password for the submit step.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 找回登录密码：第 1 步校验手机号和验证码，第 2 步提交新密码。
 */
public class PasswordResetReq extends BaseParams {
    private String type;
    private String phone;
    private String code;
    private int step;
    private String password;

    private PasswordResetReq(String type, String phone, String code, int step, String password) {
        this.type = type;
        this.phone = phone;
        this.code = code;
        this.step = step;
        this.password = password;
    }

    public static PasswordResetReq getInstance_Loginpwd(String phone, String code, int step) {
        return new PasswordResetReq("loginpwd", phone, code, step, null);
    }

    public static PasswordResetReq getInstance_Loginpwd(String phone, String code, int step, String password) {
        return new PasswordResetReq("loginpwd", phone, code, step, password);
    }

    /**
     * step is the only readable field, so a caller that holds the request can tell which step it
     * was built for.
     */
    public int getStep() {
        return step;
    }
}
