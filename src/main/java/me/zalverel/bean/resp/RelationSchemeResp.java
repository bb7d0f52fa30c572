/*
 * Groups other articles related to a scheme: a scheme name plus a list of article entries that
 * each carry author, hit-rate, timing, view and price data.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 与方案相关的其他方案
 */
public class RelationSchemeResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The scheme name and the article list are independent fields; either may be null if it was
     * never filled.
     */
    public static class DataBean {
        private String schemeName;
        private List<ArticleListBean> articleList;

        public String getSchemeName() {
            return schemeName;
        }

        public List<ArticleListBean> getArticleList() {
            return articleList;
        }

        /**
         * One related article joined with its expert's profile, so a row can be shown without a
         * second lookup.
         */
        public static class ArticleListBean {
            /**
             * Both ids are ints and read 0 when unset.
             */
            private int articleId;
            private int expertId;
            private String name;
            private String thumbnail;
            private String profession;
            /**
             * The field name is spelled as it stands, and its getter matches it, so renaming
             * either alone would break the pair.
             */
            private String levelDescrition;
            /**
             * The hit description, the hit rate and the hit total are all plain text, shown as
             * given rather than computed.
             */
            private String hitDesc;
            private String hitRate;
            private String hitTotalDec;
            private String articleTitle;
            private String articleUpdateTime;
            /**
             * An int count that reads 0 when unset.
             */
            private int views;
            /**
             * Price and priceTag are separate strings, so the label shown next to a price does not
             * come from the price value.
             */
            private String price;
            private String priceTag;

            public int getArticleId() {
                return articleId;
            }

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

            public String getHitDesc() {
                return hitDesc;
            }

            public String getHitRate() {
                return hitRate;
            }

            public String getHitTotalDec() {
                return hitTotalDec;
            }

            public String getArticleTitle() {
                return articleTitle;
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
    }
}
