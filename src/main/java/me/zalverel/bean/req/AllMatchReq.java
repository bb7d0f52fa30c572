/*
 * Request body for the match list by date or by league; each constructor sets only one of the two.
 */
package me.zalverel.bean.req;

/**
 * 全部赛事：按日期（startDate）或按联赛（leagueId）查询。
 */
public class AllMatchReq extends BaseParams {
    private String startDate;
    private int leagueId;

    public AllMatchReq(String uid, String token, String startDate) {
        this.uid = uid;
        this.token = token;
        this.startDate = startDate;
    }

    /**
     * Leaves startDate null; the date constructor in turn leaves leagueId 0.
     */
    public AllMatchReq(String uid, String token, int leagueId) {
        this.uid = uid;
        this.token = token;
        this.leagueId = leagueId;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getLeagueId() {
        return leagueId;
    }
}
