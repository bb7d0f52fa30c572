/*
 * Parses a numeric status and the view count, which arrives as a string.
 */
package me.zalverel.bean.resp;

/**
 * 点击观看视频后返回的播放次数
 */
public class ClickWatchBean extends BaseResp {
    private int status;
    private String views;

    public int getStatus() {
        return status;
    }

    public String getViews() {
        return views;
    }
}
