/*
 * Describes one match with read-only getters and implements Serializable, so instances can be
 * written whole by Java serialization; competitionId, itemNum and count are ints that read 0 when
 * absent.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;

/**
 * 热门竞猜比赛
 */
public class HotMatchData implements Serializable {
    private int competitionId;
    private String leagueShortName;
    /**
     * startDate is a string, so ordering matches by time means parsing it first.
     */
    private String startDate;
    private String homeTeam;
    /**
     * Team icons are strings stored beside the team names and returned as given.
     */
    private String homeTeamIcon;
    private String awayTeam;
    private String awayTeamIcon;
    private int itemNum;
    private int count;

    public int getCompetitionId() {
        return competitionId;
    }

    public String getLeagueShortName() {
        return leagueShortName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getHomeTeamIcon() {
        return homeTeamIcon;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getAwayTeamIcon() {
        return awayTeamIcon;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getCount() {
        return count;
    }
}
