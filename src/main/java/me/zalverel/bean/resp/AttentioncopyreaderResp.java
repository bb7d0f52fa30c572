/*
 * Wraps one boolean status from a follow-author response, read through isStatus.
 */
package me.zalverel.bean.resp;

/**
 * 关注作者的结果
 */
public class AttentioncopyreaderResp {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
