/*
 * Base of every request body here; it reads the saved uid and token once, when the object is
 * built.
 */
package me.zalverel.bean.req;

import me.zalverel.bean.BaseReq;
import me.zalverel.utils.UserPrefs;

/**
 * 请求参数基类：HttpManager、HttpUtils 用 Gson 把它写成 JSON 提交，Hprose 接口也收它的子类。
 * 新建时带上本地保存的登录用户 uid 和 token（未登录时为空串），构造时另传 uid、token 的子类覆盖它们。
 */
public class BaseParams extends BaseReq {
    public String uid;
    public String token;

    public BaseParams() {
        // Values are read only at construction, so a login or logout afterwards does not change a
        // request already built.
        uid = (String) UserPrefs.getInstance().get("uid", "");
        token = (String) UserPrefs.getInstance().get("token", "");
    }
}
