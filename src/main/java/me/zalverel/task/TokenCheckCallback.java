package me.zalverel.task;

import java.util.HashMap;

/**
 * CallbackTask的结果回调
 */
public interface TokenCheckCallback {

    /**
     * 结果中"status"为true时回调
     */
    void onSuccess(HashMap<String, Object> resultMap);

    /**
     * "status"为false时回调，没有结果时resultMap为null
     */
    void onFail(HashMap<String, Object> resultMap);
}
