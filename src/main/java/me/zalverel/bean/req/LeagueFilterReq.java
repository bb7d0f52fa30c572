/*
 * Carries identity plus hot, date and finished filters for a league list, all set by the single
 * constructor.
 */
package me.zalverel.bean.req;

/**
 * 赛事筛选的联赛列表：isHot 为 1 只取热门，over 为 1 取已完场。
 */
public class LeagueFilterReq extends BaseParams {
    private int isHot;
    private String date;
    private int over;

    public LeagueFilterReq(String uid, String token, int isHot, String date, int over) {
        this.uid = uid;
        this.token = token;
        this.isHot = isHot;
        this.date = date;
        this.over = over;
    }
}
