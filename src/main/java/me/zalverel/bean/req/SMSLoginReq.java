/*
 * Bundles phone, code, signature, app key, device id and login type for an SMS login; everything
 * is set at once in the constructor and nothing is read back here.
 */
package me.zalverel.bean.req;

/**
 * 短信验证码登录。
 */
public class SMSLoginReq extends BaseParams {
    private String phone;
    private String code;
    private String signature;
    private String appKey;
    private String deviceId;
    private int loginType;

    public SMSLoginReq(String phone, String code, String signature, String appKey, String deviceId, int loginType) {
        this.phone = phone;
        this.code = code;
        this.signature = signature;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.loginType = loginType;
    }
}
