/*
 * Callback that HttpUtils calls with a parsed BaseResp or a failure code and message.
 */
package me.zalverel.asyncTask;

import me.zalverel.bean.resp.BaseResp;

/**
 * okhttp回调接口
 *
 */
public interface OkHttpCallback
{
    void onSuccess(BaseResp baseResp);

    void onFail(int errCode, String msg);
}
