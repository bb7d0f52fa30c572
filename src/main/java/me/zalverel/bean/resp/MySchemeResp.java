/*
 * Response model for the schemes the user has bought, as a bare list. Each entry joins an article
 * (id, title, update time, price tag, views) with its expert id and the match it covers: league,
 * teams, a home/away ratio and start time.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 我购买的方案
 */
public class MySchemeResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Numeric ids for the article and its expert, which can be used to look up the full
         * article or the expert.
         */
        private int articleId;
        private int expertId;
        private String articleTitle;
        private String leagueName;
        private String homeTeam;
        private String awayTeam;
        /**
         * A single display string. It is not split into separate home and away numbers.
         */
        private String homeAwayRatio;
        private String competitionTime;
        private String articleUpdateTime;
        /**
         * Text for display, not a numeric price.
         */
        private String priceTag;
        /**
         * An int view count. It is 0 when the response does not send it.
         */
        private int views;

        public int getArticleId() {
            return articleId;
        }

        public int getExpertId() {
            return expertId;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public String getHomeAwayRatio() {
            return homeAwayRatio;
        }

        public String getCompetitionTime() {
            return competitionTime;
        }

        public String getArticleUpdateTime() {
            return articleUpdateTime;
        }

        public String getPriceTag() {
            return priceTag;
        }

        public int getViews() {
            return views;
        }
    }
}
