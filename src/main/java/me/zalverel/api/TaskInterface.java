/*
 * Asks the hot-matches endpoint for its reply as a plain String and returns it unparsed, leaving
 * JSON handling to the caller; one lazily created instance is shared.
 */
package me.zalverel.api;

import me.zalverel.bean.req.UserReq;

/**
 * 任务弹层用的热门比赛接口。
 */
public class TaskInterface {

    private static TaskInterface instance;

    public synchronized static TaskInterface getInstance() {
        if (null == instance) {
            instance = new TaskInterface();
        }
        return instance;
    }

    /**
     * 热门比赛，服务端直接返回 JSON 文本；请求失败时为 null
     */
    public String HotMatches(UserReq req) {
        return ApiCall.invoke("TaskInterface_HotMatches", String.class, ApiCall.toJson(req));
    }
}
