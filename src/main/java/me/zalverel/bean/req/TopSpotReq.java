/*
 * Holds one rank type for a ranking request, set at construction.
 */
package me.zalverel.bean.req;

/**
 * 热门榜单，rankType 为榜单类型。
 */
public class TopSpotReq extends BaseParams {
    private int rankType;

    public TopSpotReq(int rankType) {
        this.rankType = rankType;
    }
}
