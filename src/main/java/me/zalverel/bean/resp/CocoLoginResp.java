/*
 * Parses a string status and message plus a DataBean whose only field is the login url, reached
 * through getData().getUrl().
 */
package me.zalverel.bean.resp;

/**
 * 第三方账户的登录地址
 */
public class CocoLoginResp extends BaseResp {
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
