/*
 * Response for the on-demand video list: a status, then data with a list of videos. Every video
 * field is a string, views and ctime included. Nothing in these classes sets the fields, so a
 * missing list or value stays null.
 */
package me.zalverel.bean;

import java.util.List;

import me.zalverel.bean.resp.BaseResp;

/**
 * 点播视频列表
 */
public class VideoBean extends BaseResp {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String thumb;
            private String video_url;
            private String ctime;
            /**
             * The view count arrives as text, so any numeric use must parse it and handle null or
             * non-numeric values.
             */
            private String views;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getCtime() {
                return ctime;
            }

            public String getViews() {
                return views;
            }
        }
    }
}
