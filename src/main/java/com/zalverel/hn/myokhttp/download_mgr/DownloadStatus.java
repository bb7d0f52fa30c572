package com.zalverel.hn.myokhttp.download_mgr;

/**
 * 下载状态
 */
public class DownloadStatus {
    /**
     * 默认
     */
    public static final int STATUS_DEFAULT = -1;
    /**
     * 待下载
     */
    public static final int STATUS_WAIT = 0;
    /**
     * 暂停
     */
    public static final int STATUS_PAUSE = 1;
    /**
     * 下载中
     */
    public static final int STATUS_DOWNLOADING = 2;
    /**
     * 下载完成
     */
    public static final int STATUS_FINISH = 3;
    /**
     * 下载失败
     */
    public static final int STATUS_FAIL = 4;
}
