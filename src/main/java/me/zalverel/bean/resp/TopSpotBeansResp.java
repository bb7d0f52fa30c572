/*
 * Holds a gold-bean ranking list under data, where each entry pairs a nickname with a gold-bean
 * total kept as text.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 竞猜榜：金豆榜
 */
public class TopSpotBeansResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RanklistBean> ranklist;

        public List<RanklistBean> getRanklist() {
            return ranklist;
        }

        /**
         * The list order is kept as given, since nothing here sorts by gold_beans.
         */
        public static class RanklistBean {
            private String nickname;
            /**
             * Kept as a string, so sorting by value needs parsing first.
             */
            private String gold_beans;

            public String getNickname() {
                return nickname;
            }

            public String getGold_beans() {
                return gold_beans;
            }
        }
    }
}
