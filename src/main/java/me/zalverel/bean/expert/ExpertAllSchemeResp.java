/*
 * Response with an expert's full scheme list, held directly in data as a list of DataBean entries
 * with no wrapper object. Each entry joins the scheme, its expert and the linked match into one
 * flat record, so a list row can be drawn from a single object. Nothing here sets the fields, so
 * absent values stay null or 0, and a missing price therefore reads as free.
 */
package me.zalverel.bean.expert;

import java.util.List;

import me.zalverel.bean.resp.BaseResp;

/**
 * 专家的全部方案列表
 */
public class ExpertAllSchemeResp extends BaseResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一个方案:专家信息、关联比赛和价格(钻石,0 为免费)
     */
    public static class DataBean {
        /**
         * articleId and expertId are ints, unlike the string ids used in most other beans here.
         */
        private int articleId;
        private int expertId;
        private String thumbnail;
        private String name;
        private String profession;
        private String hitDesc;
        private String hitTotalDec;
        /**
         * hitRate is an int, while hitDesc and hitTotalDec are display strings, and nothing here
         * ties the rate to those texts.
         */
        private int hitRate;
        private String articleTitle;
        private String leagueType;
        private String leagueName;
        private String homeTeam;
        private String awayTeam;
        /**
         * competitionTime and articleUpdateTime are strings, so the caller must parse them before
         * ordering or comparing them.
         */
        private String competitionTime;
        private String articleUpdateTime;
        private int views;
        private String levelDescrition;
        private int price;

        public int getArticleId() {
            return articleId;
        }

        public int getExpertId() {
            return expertId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getName() {
            return name;
        }

        public String getProfession() {
            return profession;
        }

        public String getHitDesc() {
            return hitDesc;
        }

        public String getHitTotalDec() {
            return hitTotalDec;
        }

        public int getHitRate() {
            return hitRate;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getLeagueType() {
            return leagueType;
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

        public String getCompetitionTime() {
            return competitionTime;
        }

        public String getArticleUpdateTime() {
            return articleUpdateTime;
        }

        public int getViews() {
            return views;
        }

        public String getLevelDescrition() {
            return levelDescrition;
        }

        public int getPrice() {
            return price;
        }
    }
}
