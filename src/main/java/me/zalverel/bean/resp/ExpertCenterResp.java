package me.zalverel.bean.resp;

/**
 * 专家个人中心
 */
public class ExpertCenterResp {
    public static class DataBean {
        public static class ArticleListBean {
            private int articleId;
            private int expertId;
            private String articleTitle;
            private String leagueName;
            private String homeTeam;
            private String awayTeam;
            private String homeAwayRatio;
            private String competitionTime;
            private String articleUpdateTime;
            private int views;
            private String levelDescrition;
            private String hitDesc;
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
