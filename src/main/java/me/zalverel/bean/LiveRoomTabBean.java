/*
 * Models the live room tab response: a status code, then data holding a list of tabs, each with a
 * display name, a page url and a tpl template key. Nothing in these classes sets the fields, so
 * they hold only what the response parser writes in.
 */
package me.zalverel.bean;

import java.util.List;

import me.zalverel.bean.resp.BaseResp;

/**
 * 直播间的标签页(聊天、主播、比赛分析、竞猜等)
 */
public class LiveRoomTabBean extends BaseResp {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * When the response has no list, the list field keeps Java's default of null, so callers must
     * check getList before iterating.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一个标签,tpl 为标签模板(chat、anchor、cont、fav、introduce、analyse、index、scheme、guess)
         */
        public static class ListBean {
            private String name;
            private String url;
            private String tpl;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getTpl() {
                return tpl;
            }
        }
    }
}
