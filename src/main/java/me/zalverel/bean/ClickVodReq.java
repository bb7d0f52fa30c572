/*
 * Request carrying one video id; the constructor leaves the inherited uid and token unset.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 点播视频点击（计观看数），id 为视频 id。
 */
public class ClickVodReq extends BaseParams {
    private String id;

    public ClickVodReq(String id) {
        this.id = id;
    }
}
