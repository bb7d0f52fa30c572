/*
 * Holds the navigation tabs for the news home page and the live room, wrapped in a boolean status
 * and a data object. Each tab has an id, a name, a type, a url, a template key and an icon.
 */
package me.zalverel.bean;

import java.util.List;

/**
 * 导航标签列表(资讯首页、竞猜直播间的标签)
 */
public class HomeNavBean {
    /**
     * Unlike most responses here, status is a boolean, so it is read with isStatus rather than
     * compared with a code.
     */
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NavlistBean> navlist;

        public List<NavlistBean> getNavlist() {
            return navlist;
        }

        /**
         * 一个标签,type 为 0 时是原生页面;tpl 为直播间标签的模板
         */
        public static class NavlistBean {
            private String id;
            private String name;
            /**
             * A primitive int, so a tab that has no type in the data reads as 0, the same value as
             * a native page.
             */
            private int type;
            private String url;
            private String tpl;
            private String icon;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getTpl() {
                return tpl;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
