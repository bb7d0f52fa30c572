/*
 * Exposes the inherited uid and token through getters.
 */
package me.zalverel.bean.req;

/**
 * 用户身份参数：uid 和 token。无参构造取本地保存的登录用户。
 */
public class UserReq extends BaseParams {

    /**
     * Sets nothing itself; any values come from the implicit BaseParams construction.
     */
    public UserReq() {
    }

    public UserReq(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
