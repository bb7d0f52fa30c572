/*
 * Response model for the leagues offered when filtering live scores by region, as a bare data
 * list. Each entry has a numeric league id, a name, and a choice flag that the client can change.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 即时比分按地区筛选的联赛
 */
public class MatchFiltrateResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int here, while LeagueListResp keeps its league id as a String. Comparing ids across
         * the two needs a conversion.
         */
        private int leagueId;
        private String leagueName;
        private boolean choice;

        public int getLeagueId() {
            return leagueId;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public boolean isChoice() {
            return choice;
        }

        /**
         * The only mutator, used to mark or clear a league as selected. The value starts false.
         */
        public void setChoice(boolean choice) {
            this.choice = choice;
        }
    }
}
