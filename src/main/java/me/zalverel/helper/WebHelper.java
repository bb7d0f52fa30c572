/*
 * Wraps the Tencent smtt CookieSyncManager. The constructor creates its instance on the
 * application Context, and release flushes the cookies to storage by calling sync.
 */
package me.zalverel.helper;

import com.tencent.smtt.sdk.CookieSyncManager;

import me.zalverel.hci.HciApplication;

/**
 * 主页面的网页辅助：主页面的网页（用户信息页等）共用一份 Cookie，
 * 创建时准备 Cookie 同步，主页面销毁时把 Cookie 写入存储，下次启动网页仍是登录状态
 */
public class WebHelper {

    public WebHelper() {
        CookieSyncManager.createInstance(HciApplication.getAppContext());
    }

    public void release() {
        CookieSyncManager.getInstance().sync();
    }
}
