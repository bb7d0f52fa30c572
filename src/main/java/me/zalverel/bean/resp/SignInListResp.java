/*
 * Reports the sign-in state under a data object that extends BaseResp.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;

/**
 * 签到列表
 */
public class SignInListResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, so an instance can be passed where Java serialization is required.
     */
    public static class DataBean implements Serializable {
        /**
         * A string flag, not a boolean, so callers compare it as text and must allow for null.
         */
        private String is_signin;

        public String getIs_signin() {
            return is_signin;
        }
    }
}
