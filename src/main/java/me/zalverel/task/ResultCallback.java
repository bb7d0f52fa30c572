/*
 * Callback for HttpManager requests: it receives the parsed response on success, or the status
 * code and error text on failure.
 */
package me.zalverel.task;

import me.zalverel.bean.resp.BaseResp;

public interface ResultCallback {

    void onSuccess(BaseResp resp);

    void onFail(int code, String errorStr);
}
