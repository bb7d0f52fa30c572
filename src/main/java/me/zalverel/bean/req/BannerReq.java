/*
 * Request body that carries only the slot id with the inherited uid and token.
 */
package me.zalverel.bean.req;

/**
 * 轮播图，pid 为广告位。
 */
public class BannerReq extends BaseParams {
    private int pid;

    public BannerReq(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }
}
