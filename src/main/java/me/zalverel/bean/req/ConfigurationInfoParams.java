/*
 * Request body that asks for the named config keys for one platform and version.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 取服务端配置项：platform 为客户端平台标识，version 为版本名。
 */
public class ConfigurationInfoParams extends BaseParams {
    private int platform;
    private String version;
    /**
     * Lists the keys requested in one call.
     */
    private List<String> configKeys;

    public ConfigurationInfoParams(int platform, String version, List<String> configKeys) {
        this.platform = platform;
        this.version = version;
        this.configKeys = configKeys;
    }
}
