/*
 * Data for the beginner bet popup: one hot match with both teams' names and icons, the play's item
 * id and colour, and its options, each with odds and an item code.
 */
package me.zalverel.bean;

import java.util.List;

/**
 * 新手竞猜弹窗的热门比赛:两队信息和主胜、平、客胜三个选项
 */
public class HotMatchTaskData {
    private String competitionId;
    private String homeTeam;
    private String homeTeamIcon;
    private String awayTeam;
    private String awayTeamIcon;
    private String itemId;
    /**
     * An int count sent separately from itemData, so it need not equal itemData.size() if the data
     * disagrees.
     */
    private int itemNum;
    private String guessRoundcolor;
    private List<betInputMulti> itemData;

    public String getCompetitionId() {
        return competitionId;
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

    public String getItemId() {
        return itemId;
    }

    public int getItemNum() {
        return itemNum;
    }

    public String getGuessRoundcolor() {
        return guessRoundcolor;
    }

    public List<betInputMulti> getItemData() {
        return itemData;
    }

    /**
     * 一个竞猜选项:赔率和选项代码
     */
    public static class betInputMulti {
        /**
         * A primitive double, so missing odds read as 0.0.
         */
        private double odds;
        private String itemCode;

        public double getOdds() {
            return odds;
        }

        public String getItemCode() {
            return itemCode;
        }
    }
}
