/*
 * Request for an SMS code. The two factories fix type to "register" or "loginpwd", while the
 * public constructor accepts any type string and does not check it.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 获取短信验证码，type 为用途：login 登录、register 注册、loginpwd 找回登录密码。
 */
public class SmsGetReq extends BaseParams {
    private String phone;
    private String type;

    public SmsGetReq(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }

    public static SmsGetReq getInstance_Register(String phone) {
        return new SmsGetReq(phone, "register");
    }

    public static SmsGetReq getInstance_Reveiveloginpwd(String phone) {
        return new SmsGetReq(phone, "loginpwd");
    }
}
