/*
 * Sets or clears push tags for the current user through one lazily created shared instance,
 * numbering each request from a shared counter.
 */
package com.obsalor;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送标签管理：登录后以用户 uid 作为标签，登录失效时清除标签
 */
public class TagAliasOperatorHelper {

    private static TagAliasOperatorHelper instance;
    /**
     * 每次标签操作的序号，极光按序号回报操作结果
     */
    private int sequence = 0;

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    /**
     * 设置标签
     */
    public void initTag(Context context, String uid) {
        // The set holds only the uid, so the user is tagged with exactly one tag.
        Set<String> tags = new HashSet<String>();
        tags.add(uid);
        JPushInterface.setTags(context, ++sequence, tags);
    }

    /**
     * 清除全部标签
     */
    public void cleanTag(Context context) {
        // Uses the same counter as initTag, so the numbers keep rising across both kinds of call.
        JPushInterface.cleanTags(context, ++sequence);
    }
}
