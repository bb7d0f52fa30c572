/*
 * Response model for the league filter in the in-play and parlay screens, with the list nested
 * under data.league_list. Each entry carries its id, name and event count as strings from the
 * response, plus a choice flag. The choice flag is the only value here that can be changed after
 * the object is filled.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 滚球/串关筛选的联赛列表
 */
public class LeagueListResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LeagueListBean> league_list;

        public List<LeagueListBean> getLeague_list() {
            return league_list;
        }

        public static class LeagueListBean {
            private String id;
            private String name;
            private String event_total;
            /**
             * Starts false for every entry, because nothing in this class sets it. It changes only
             * through setChoice, so it records the user's selection, not anything the response
             * sent.
             */
            private boolean choice;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getEvent_total() {
                return event_total;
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
