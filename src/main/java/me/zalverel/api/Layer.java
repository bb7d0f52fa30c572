/*
 * Sends a UserReq to the newcomer reward endpoint and returns the raw result table through a
 * lazily created singleton.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.UserReq;

/**
 * 弹层接口：新手赠送金豆。
 */
public class Layer {

    private static Layer instance;

    public synchronized static Layer getInstance() {
        if (null == instance) {
            instance = new Layer();
        }
        return instance;
    }

    /**
     * 新手福利，结果表里有 totalBeans、beans
     */
    public HashMap<String, Object> Noob(UserReq req) {
        return ApiCall.map("Layer_Noob", req);
    }
}
