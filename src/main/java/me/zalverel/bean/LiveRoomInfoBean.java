/*
 * Live room details: a status code and a data object holding the title, cover, anchor, notice,
 * linked match, push state, follow state, view count and stream addresses. live_url is itself a
 * JSON array held in a string, so it needs a second parse to turn it into quality entries.
 */
package me.zalverel.bean;

import me.zalverel.bean.resp.BaseResp;

/**
 * 直播房间详情
 */
public class LiveRoomInfoBean extends BaseResp {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String cover_image;
        private String anchor_id;
        private String anchor_name;
        private String notice;
        private String competition_id;
        private String matches_name;
        /**
         * "0" 主播暂不在家,"1" 在播
         */
        private String is_push;
        /**
         * 是否已关注主播,1、2 两种状态
         */
        private int fans_status;
        /**
         * The view count is a string; parse it before any arithmetic.
         */
        private String views_num;
        /**
         * 各清晰度的播放地址,JSON 数组,元素为 QualityBean
         */
        private String live_url;

        public String getTitle() {
            return title;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getAnchor_id() {
            return anchor_id;
        }

        public String getAnchor_name() {
            return anchor_name;
        }

        public String getNotice() {
            return notice;
        }

        public String getCompetition_id() {
            return competition_id;
        }

        public String getMatches_name() {
            return matches_name;
        }

        public String getIs_push() {
            return is_push;
        }

        public int getFans_status() {
            return fans_status;
        }

        public String getViews_num() {
            return views_num;
        }

        public String getLive_url() {
            return live_url;
        }
    }
}
