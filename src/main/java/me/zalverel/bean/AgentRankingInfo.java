/*
 * Holds the caller's own entry on the apprentice leaderboard and the full ranking list, and both
 * use the same item type.
 */
package me.zalverel.bean;

import java.util.List;

/**
 * 收徒排行榜:我的排名和排行列表
 */
public class AgentRankingInfo {
    public AgentRankingItemInfo personalInfo;
    public List<AgentRankingItemInfo> rankList;

    public static class AgentRankingItemInfo {
        private String headerPic;
        private String nickname;
        /**
         * Counts, rank and gains are strings, so any numeric sort or arithmetic has to parse them
         * first.
         */
        private String beans;
        private String ranking;
        private String gains;

        public String getHeaderPic() {
            return headerPic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getBeans() {
            return beans;
        }

        public String getRanking() {
            return ranking;
        }

        public String getGains() {
            return gains;
        }
    }
}
