/*
 * Splits the response into two lists under one DataBean: followed experts, each paired with
 * details of an article and its match, and recommended experts with only id, name and thumbnail.
 * Every field is exposed through a getter only, so outside code can read the data but not change
 * it.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 关注的专家及推荐专家
 */
public class AttentionExpertResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AttentionListBean> attentionList;
        private List<RecommandExpertBean> recommandExpert;

        public List<AttentionListBean> getAttentionList() {
            return attentionList;
        }

        public List<RecommandExpertBean> getRecommandExpert() {
            return recommandExpert;
        }

        /**
         * One followed expert merged with an article: profile fields first, then article title,
         * league, teams, odds text, times, view count and pricing.
         */
        public static class AttentionListBean {
            private int expertId;
            private String name;
            private String thumbnail;
            private String profession;
            private String levelDescrition;
            private String articleTitle;
            private String leagueName;
            private String homeTeam;
            private String awayTeam;
            /**
             * A single string; nothing here splits it into home and away parts.
             */
            private String homeAwayRatio;
            /**
             * Both times are kept as strings and are not parsed here.
             */
            private String competitionTime;
            private String articleUpdateTime;
            /**
             * The only numeric field besides expertId.
             */
            private int views;
            /**
             * price and priceTag are both strings, so any arithmetic needs a parse first.
             */
            private String price;
            private String priceTag;

            public int getExpertId() {
                return expertId;
            }

            public String getName() {
                return name;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getProfession() {
                return profession;
            }

            public String getLevelDescrition() {
                return levelDescrition;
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

            public int getViews() {
                return views;
            }

            public String getPrice() {
                return price;
            }

            public String getPriceTag() {
                return priceTag;
            }
        }

        /**
         * A slim profile holding only id, name and thumbnail, with none of the article fields
         * above.
         */
        public static class RecommandExpertBean {
            private int expertId;
            private String name;
            private String thumbnail;

            public int getExpertId() {
                return expertId;
            }

            public String getName() {
                return name;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }
    }
}
