/*
 * Carries identity, a date and the chosen areas and countries for the score filter.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 即时比分筛选：按日期取地区，再按所选地区取国家，再按国家取联赛。
 */
public class ScreenReq extends BaseParams {
    private String date;
    private List<String> areas;
    /**
     * Country ids are ints while area ids are strings; both lists are stored without copying.
     */
    private List<Integer> countrys;

    public ScreenReq(String uid, String token, String date, List<String> areas, List<Integer> countrys) {
        this.uid = uid;
        this.token = token;
        this.date = date;
        this.areas = areas;
        this.countrys = countrys;
    }
}
