/*
 * Typed callback that receives a parsed BaseResp subtype or an error map.
 */
package me.zalverel.asyncTask;

import java.util.HashMap;

import me.zalverel.bean.resp.BaseResp;

public interface AsyncListener<T extends BaseResp>
{

    void onSuccess(T resp);

    void onFailure(HashMap<String, Object> error);

}
