/*
 * Two-step registration request. The four-argument constructor is for step 1 and leaves nickname
 * and password null. The six-argument constructor is for step 2 and repeats phone, code and
 * inviteCode along with the new nickname and password. Either step may pass inviteCode, and
 * nothing here requires it to be set.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 注册：第 1 步校验手机号和验证码，第 2 步提交昵称和密码。
 */
public class RegisterReq extends BaseParams {
    private String phone;
    private String code;
    private String inviteCode;
    private int step;
    private String nickname;
    private String password;

    public RegisterReq(String phone, String code, String inviteCode, int step) {
        this.phone = phone;
        this.code = code;
        this.inviteCode = inviteCode;
        this.step = step;
    }

    public RegisterReq(String phone, String code, String inviteCode, int step, String nickname, String password) {
        this.phone = phone;
        this.code = code;
        this.inviteCode = inviteCode;
        this.step = step;
        this.nickname = nickname;
        this.password = password;
    }

    public int getStep() {
        return step;
    }
}
