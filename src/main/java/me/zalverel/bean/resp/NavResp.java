/*
 * Response model for the navigation on the betting home page and order page: a title, an all-items
 * URL and a list of entries. Each entry has an id, name, description, icon, an int type and a URL.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 竞猜首页、订单页的导航
 */
public class NavResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        /**
         * A URL for the whole section, separate from the per-entry url fields.
         */
        private String allurl;
        private List<NavlistBean> navlist;

        public String getTitle() {
            return title;
        }

        public String getAllurl() {
            return allurl;
        }

        public List<NavlistBean> getNavlist() {
            return navlist;
        }

        public static class NavlistBean {
            private String id;
            private String name;
            private String describe;
            private String icon;
            /**
             * An int that picks the kind of entry. This class does not define what each value
             * means.
             */
            private int type;
            /**
             * The link for this entry, kept apart from the section-level allurl.
             */
            private String url;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescribe() {
                return describe;
            }

            public String getIcon() {
                return icon;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
