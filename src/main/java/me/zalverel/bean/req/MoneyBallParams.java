/*
 * Built empty and filled through setters; any field whose setter is never called stays null, and
 * config_keys holds the list reference passed in.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 聚宝盆通用参数：导航位置、应用渠道 id、配置项。
 */
public class MoneyBallParams extends BaseParams {
    private String nav_key;
    private String app_id;
    private List<String> config_keys;

    public void setNav_key(String nav_key) {
        this.nav_key = nav_key;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setConfig_keys(List<String> config_keys) {
        this.config_keys = config_keys;
    }
}
