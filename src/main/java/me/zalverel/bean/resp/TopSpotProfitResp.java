/*
 * Holds a profit ranking list under data, where each entry has a nickname, total gold beans, total
 * winnings in gold beans and a return figure.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 竞猜榜：盈利榜
 */
public class TopSpotProfitResp {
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
         * Every value is a string and none is computed from the others here.
         */
        public static class RanklistBean {
            private String nickname;
            private String total_gold_beans;
            private String total_win_gold_beans;
            /**
             * Read as given, not worked out from the two totals, so it can differ from any ratio a
             * caller computes from them.
             */
            private String return_par;

            public String getNickname() {
                return nickname;
            }

            public String getTotal_gold_beans() {
                return total_gold_beans;
            }

            public String getTotal_win_gold_beans() {
                return total_win_gold_beans;
            }

            public String getReturn_par() {
                return return_par;
            }
        }
    }
}
