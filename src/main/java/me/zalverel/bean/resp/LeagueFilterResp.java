/*
 * Groups leagues under letter entries; data is a list of groups, each holding one letter string
 * and its leagueList. Unlike the outer types, every LeagueListBean field has a setter, so entries
 * can be edited in place.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 即时比分筛选的联赛，按拼音首字母分组
 */
public class LeagueFilterResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * letter is a String, so nothing here limits it to a single character.
         */
        private String letter;
        private List<LeagueListBean> leagueList;

        public String getLetter() {
            return letter;
        }

        public List<LeagueListBean> getLeagueList() {
            return leagueList;
        }

        public static class LeagueListBean {
            private String leagueId;
            private String leagueName;
            /**
             * total is a count held as a string, so summing it needs a parse and a null check.
             */
            private String total;
            /**
             * choice starts false and changes only through setChoice, so a freshly filled list has
             * nothing chosen.
             */
            private boolean choice;

            public String getLeagueId() {
                return leagueId;
            }

            public void setLeagueId(String leagueId) {
                this.leagueId = leagueId;
            }

            public String getLeagueName() {
                return leagueName;
            }

            public void setLeagueName(String leagueName) {
                this.leagueName = leagueName;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public boolean isChoice() {
                return choice;
            }

            public void setChoice(boolean choice) {
                this.choice = choice;
            }
        }
    }
}
