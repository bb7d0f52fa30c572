/*
 * Holds a betting ranking list under data, where each entry pairs a nickname with a guess count
 * and a gold-bean total.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 竞猜榜：投注榜
 */
public class TopSpotBetResp {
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
         * The list order is kept as given, since nothing here sorts it.
         */
        public static class RanklistBean {
            private String nickname;
            /**
             * The count and the total are both strings, so they are shown as given, and any
             * arithmetic or sorting on them needs parsing first.
             */
            private String guess_num;
            private String total_gold_beans;

            public String getNickname() {
                return nickname;
            }

            public String getGuess_num() {
                return guess_num;
            }

            public String getTotal_gold_beans() {
                return total_gold_beans;
            }
        }
    }
}
