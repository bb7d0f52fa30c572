/*
 * Keeps the push alias in step with the login state through one lazily created shared instance.
 * bindUser chooses between setting the uid as the alias and deleting the alias. Every set or
 * delete takes the next value of one shared sequence counter.
 */
package com.obsalor;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送别名管理：登录后以用户 uid 作为别名，退出登录时删除别名
 */
public class JPushManager {

    private static JPushManager instance;
    /**
     * 每次别名操作的序号，极光按序号回报操作结果
     */
    private int sequence = 0;

    public static synchronized JPushManager getInstance() {
        if (instance == null) {
            instance = new JPushManager();
        }
        return instance;
    }

    /**
     * 设置别名
     */
    public void setAlias(Context context, String alias) {
        // Pre-increment makes the first operation use 1. Set and delete draw from the same
        // counter, so each operation gets a distinct number.
        JPushInterface.setAlias(context, ++sequence, alias);
    }

    /**
     * 登录成功后绑定别名
     */
    public void bindAlias(Context context, String alias) {
        setAlias(context, alias);
    }

    /**
     * 绑定当前用户：已登录时以 uid 为别名，未登录（uid 为空）时删除别名
     */
    public void bindUser(Context context, String uid) {
        // Both null and an empty string count as logged out.
        if (TextUtils.isEmpty(uid)) {
            logout(context);
        } else {
            setAlias(context, uid);
        }
    }

    /**
     * 退出登录，删除别名
     */
    public void logout(Context context) {
        JPushInterface.deleteAlias(context, ++sequence);
    }
}
