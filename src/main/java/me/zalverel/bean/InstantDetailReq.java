/*
 * Request for one page of live scores on one date, narrowed by the chosen areas, countries and
 * leagues, with uid and token.
 */
package me.zalverel.bean;

import java.util.List;

import me.zalverel.bean.req.BaseParams;

/**
 * 即时比分列表（分页），按日期和所选地区、国家、联赛过滤。
 */
public class InstantDetailReq extends BaseParams {
    private int page;
    private int pageSize;
    private String competitionTime;
    private List<String> areas;
    private List<Integer> countrys;
    private List<Integer> competitions;

    public InstantDetailReq(String uid, String token, int page, int pageSize, String competitionTime, List<String> areas, List<Integer> countrys, List<Integer> competitions) {
        this.uid = uid;
        this.token = token;
        this.page = page;
        this.pageSize = pageSize;
        this.competitionTime = competitionTime;
        // The lists are stored by reference, so changing a caller's list after construction also
        // changes this request.
        this.areas = areas;
        this.countrys = countrys;
        this.competitions = competitions;
    }

    public int getPage() {
        return page;
    }
}
