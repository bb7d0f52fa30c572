/*
 * Forwards configuration and guessing-navigation requests to named endpoints and returns the raw
 * result tables through one lazily created instance; callers check status themselves.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ConfigurationInfoParams;
import me.zalverel.bean.req.GuessNavReq;

/**
 * 导航接口：应用配置参数、竞猜导航。
 */
public class Navigation {

    private static Navigation instance;

    public synchronized static Navigation getInstance() {
        if (null == instance) {
            instance = new Navigation();
        }
        return instance;
    }

    /**
     * 应用配置参数
     */
    public HashMap<String, Object> parm(ConfigurationInfoParams req) {
        // A null table, which other methods here treat as a failed request, is passed straight to
        // the caller.
        return ApiCall.map("Navigation_parm", req);
    }

    /**
     * 竞猜页导航
     */
    public HashMap<String, Object> share(GuessNavReq req) {
        return ApiCall.map("Navigation_share", req);
    }
}
