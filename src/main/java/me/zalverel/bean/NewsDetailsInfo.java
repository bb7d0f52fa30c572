/*
 * Models the article detail response as four separate parts: the article, its author, the linked
 * match and a list of related articles. None of these classes sets its own fields, so each part
 * holds only what the parser filled in and stays null when the response leaves it out. A caller
 * that draws the page should therefore check competition and newsList before use, because either
 * one may be missing from a response.
 */
package me.zalverel.bean;

import java.util.List;

/**
 * 资讯详情:文章、作者、关联比赛和相关资讯
 */
public class NewsDetailsInfo {
    private ArticleBean article;
    private UserInfoBean userInfo;
    private CompetitionBean competition;
    private List<NewsListBean> newsList;

    public ArticleBean getArticle() {
        return article;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public CompetitionBean getCompetition() {
        return competition;
    }

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    /**
     * Title and content are plain strings and pass through this class unchanged, with no trimming
     * or formatting.
     */
    public static class ArticleBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * The isFans boolean defaults to false when the response leaves it out, so a missing value
     * reads the same as an explicit false.
     */
    public static class UserInfoBean {
        private String userId;
        private String name;
        private String thumb;
        private boolean isFans;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public boolean isIsFans() {
            return isFans;
        }
    }

    /**
     * Every field of the linked match is a string, competitionTime included, so any time
     * formatting or comparison is left to the caller.
     */
    public static class CompetitionBean {
        private String competitionId;
        private String competitionTime;
        private String leagueName;
        private String homeTeam;
        private String homeTeamIcon;
        private String awayTeam;
        private String awayTeamIcon;
        /**
         * 可竞猜的玩法,只用到个数
         */
        private List<Object> playList;

        public String getCompetitionId() {
            return competitionId;
        }

        public String getCompetitionTime() {
            return competitionTime;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public String getHomeTeam() {
            return homeTeam;
        }

        public String getHomeTeamIcon() {
            return homeTeamIcon;
        }

        public String getAwayTeam() {
            return awayTeam;
        }

        public String getAwayTeamIcon() {
            return awayTeamIcon;
        }

        /**
         * Returns the field itself, not a copy, so changes made through the returned list alter
         * this object; the result is null when the response has no list.
         */
        public List<Object> getPlayList() {
            return playList;
        }
    }

    /**
     * 相关资讯
     */
    public static class NewsListBean {
        private String id;
        private String title;
        private String publishTime;
        private int views;
        private int imagesTotal;
        private List<ImagesBean> images;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public int getViews() {
            return views;
        }

        public int getImagesTotal() {
            return imagesTotal;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        /**
         * Holds one imageUrl for each entry of images; a null URL passes through unchanged.
         */
        public static class ImagesBean {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}
