/*
 * Requests a navigation menu by key, with the version sent only when given.
 */
package me.zalverel.bean.req;

/**
 * 导航菜单，navKey 为菜单位置，version 为客户端版本名。
 */
public class GuessNavReq extends BaseParams {
    private String navKey;
    private String version;

    /**
     * Leaves version null; use the two-argument form to fill it.
     */
    public GuessNavReq(String navKey) {
        this.navKey = navKey;
    }

    public GuessNavReq(String navKey, String version) {
        this.navKey = navKey;
        this.version = version;
    }
}
