/*
 * Request parameters for changing a password. The user id and token are set on fields inherited
 * from BaseParams, together with the old and new passwords.
 */
package me.zalverel.bean.resp;

import me.zalverel.bean.req.BaseParams;

/**
 * 修改密码。
 */
public class PasswordModifyReq extends BaseParams {
    private String oldPassword;
    private String newPassword;

    /**
     * Sets uid and token directly, so BaseParams must expose them as fields that this subclass can
     * reach.
     */
    public PasswordModifyReq(String uid, String token, String oldPassword, String newPassword) {
        this.uid = uid;
        this.token = token;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
