/*
 * Clears WebView data for this app: known database files, cache directories under the cache dir,
 * and all web storage. It is reached through a lazily created single instance.
 */
package me.zalverel.utils;

import android.content.Context;
import android.webkit.WebStorage;

import java.io.File;

/**
 * 网页缓存清理
 */
public class CacheUtil {

    private static CacheUtil instance;

    public static CacheUtil getInstance() {
        if (instance == null) {
            instance = new CacheUtil();
        }
        return instance;
    }

    /**
     * 清除 WebView 的数据库、缓存目录和网页存储（localStorage 等）
     */
    public void clearWebAllCache(Context context) {
        // deleteDatabase returns false when the file is absent, so calling this on a fresh install
        // is harmless.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        deleteFile(new File(context.getCacheDir(), "webviewCache"));
        deleteFile(new File(context.getCacheDir(), "org.chromium.android_webview"));
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries.
     */
    private void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null for unreadable directories. Then only the final delete is
            // tried.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
