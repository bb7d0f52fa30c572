/*
 * Handles task and sign-in calls, shaping each reply differently. Both sign-in bars become arrays
 * whose second slot a shared helper converts to LoginTaskStatus items. Manual sign-in becomes a
 * two-slot string array, the task list becomes TaskItemInfo items, and the share task becomes a
 * boolean.
 */
package me.zalverel.api;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.LoginTaskStatus;
import me.zalverel.bean.TaskShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.module.user.task.TaskItemInfo;

/**
 * 任务接口：任务列表、签到、签到条、分享任务。
 */
public class TaskApi {

    private static TaskApi instance;

    public synchronized static TaskApi getInstance() {
        if (null == instance) {
            instance = new TaskApi();
        }
        return instance;
    }

    /**
     * 签到条（启动时自动弹出用）：[0] 今天是否已签到，[1] 每天的签到状态列表（LoginTaskStatus）
     */
    public Object[] getTaskSigninBar(UserReq req) {
        return signinBar(ApiCall.invoke("TaskApi_getTaskSigninBar", Object[].class, ApiCall.toJson(req)));
    }

    /**
     * 签到条（任务页）：[0] 今天是否已签到，[1] 每天的签到状态列表（LoginTaskStatus）
     */
    public Object[] getTaskSigninBarManual(UserReq req) {
        return signinBar(ApiCall.invoke("TaskApi_getTaskSigninBarManual", Object[].class, ApiCall.toJson(req)));
    }

    /**
     * 把 [1] 的每一项转成 LoginTaskStatus。
     */
    private Object[] signinBar(Object[] result) {
        // Each check guards the write: a null or one-element result, or a null second slot, is
        // returned untouched.
        if (result != null && result.length > 1 && result[1] != null) {
            // Replaces the slot in place, so the array handed back is the one invoke returned, now
            // holding a list.
            result[1] = ApiCall.toList(result[1], LoginTaskStatus.class);
        }
        return result;
    }

    /**
     * 手动签到：成功时 [0] 为获得的金豆，失败时 [1] 为服务端的提示；请求失败时返回 null
     */
    public String[] taskSigninManual(UserReq req) {
        HashMap<String, Object> map = ApiCall.map("TaskApi_taskSigninManual", req);
        if (map == null) {
            return null;
        }
        // A non-null table with a false status skips this branch and yields the server message
        // instead.
        if (ApiCall.isSuccess(map)) {
            // String.valueOf turns a missing data value into the text "null", not a null
            // reference.
            return new String[]{String.valueOf(map.get("data")), null};
        }
        return new String[]{null, (String) map.get("msg")};
    }

    /**
     * 任务中心的任务列表；请求失败或 status 不为 true 时返回 null
     */
    public List<TaskItemInfo> getTaskList(UserReq req) {
        HashMap<String, Object> map = ApiCall.map("TaskApi_getTaskList", req);
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        return ApiCall.toList(map.get("data"), TaskItemInfo.class);
    }

    /**
     * 完成分享任务，返回 status；请求失败时为 false
     */
    public boolean taskShare(TaskShareReq req) {
        return ApiCall.isSuccess(ApiCall.map("TaskApi_taskShare", req));
    }
}
