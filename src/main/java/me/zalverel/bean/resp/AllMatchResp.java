/*
 * Wraps a list of matches, each with league, date, time, teams, an order count and a follow flag.
 * Only isAttention has a setter, so it is the one field outside code can change after the object
 * is built.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 按时间或联赛列出的竞猜赛事
 */
public class AllMatchResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int competitionId;
        private String leagueName;
        private String date;
        private String time;
        private String homeTeam;
        private String awayTeam;
        private int guessOrderTotal;
        /**
         * An int flag rather than a boolean.
         */
        private int isAttention;

        public int getCompetitionId() {
            return competitionId;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public int getGuessOrderTotal() {
            return guessOrderTotal;
        }

        public int getIsAttention() {
            return isAttention;
        }

        /**
         * Changes only this object; nothing here sends the new value anywhere.
         */
        public void setIsAttention(int isAttention) {
            this.isAttention = isAttention;
        }
    }
}
