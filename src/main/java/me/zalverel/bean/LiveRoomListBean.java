/*
 * Live room list response: data wraps a list of rooms. Each room has an id, a title, a state code
 * tpl with its display text, a cover, the anchor's avatar and nickname, view and fan counts, and a
 * city.
 */
package me.zalverel.bean;

import java.util.List;

import me.zalverel.bean.resp.BaseResp;

/**
 * 直播房间列表
 */
public class LiveRoomListBean extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一个直播房间,tpl:1 直播中,2、3、4 其他状态,tpl_text 为状态文字
         */
        public static class ListBean {
            private String id;
            private String title;
            /**
             * A string, so a live room is found with "1".equals(tpl); any other value, including
             * null, is not the live state.
             */
            private String tpl;
            private String tpl_text;
            private String cover_image;
            private String anchor_avatar;
            private String anchor_nickname;
            /**
             * Both counts are strings, so parse them before sorting or summing.
             */
            private String views_num;
            private String fans_count;
            private String city;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getTpl() {
                return tpl;
            }

            public String getTpl_text() {
                return tpl_text;
            }

            public String getCover_image() {
                return cover_image;
            }

            public String getAnchor_avatar() {
                return anchor_avatar;
            }

            public String getAnchor_nickname() {
                return anchor_nickname;
            }

            /**
             * The getter is spelled getviews_num with a lowercase v, and callers must use that
             * exact name.
             */
            public String getviews_num() {
                return views_num;
            }

            public String getFans_count() {
                return fans_count;
            }

            public String getCity() {
                return city;
            }
        }
    }
}
