/*
 * Carries an expert's profile and article list under data, with status and msg alongside; every
 * member has a getter only. Profile fields are strings, while article ids, views and price are
 * ints that read 0 when absent rather than null.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 专家个人中心
 */
public class ExpertCenterResp extends BaseResp {
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * 专家资料和他的方案
     */
    public static class DataBean {
        private String name;
        private String thumbnail;
        private String profession;
        private List<ArticleListBean> articleList;

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getProfession() {
            return profession;
        }

        public List<ArticleListBean> getArticleList() {
            return articleList;
        }

        /**
         * Each article carries the expertId it belongs to, so it can be traced back to its expert
         * without the outer DataBean.
         */
        public static class ArticleListBean {
            private int articleId;
            private int expertId;
            private String articleTitle;
            private String leagueName;
            private String homeTeam;
            private String awayTeam;
            /**
             * homeAwayRatio, competitionTime and articleUpdateTime are strings, so sorting
             * articles by time means parsing these first.
             */
            private String homeAwayRatio;
            private String competitionTime;
            private String articleUpdateTime;
            private int views;
            private String levelDescrition;
            /**
             * levelDescrition and hitDesc are free text, stored as given.
             */
            private String hitDesc;
            /**
             * price is an int, while priceTag is a separate string; the two are stored
             * independently and nothing here keeps them in step.
             */
            private int price;
            private String priceTag;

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

            public int getViews() {
                return views;
            }

            public String getLevelDescrition() {
                return levelDescrition;
            }

            public String getHitDesc() {
                return hitDesc;
            }

            public int getPrice() {
                return price;
            }

            public String getPriceTag() {
                return priceTag;
            }
        }
    }
}
