/*
 * Response model for the user's bet history, holding a list of orders. Each order has a type, one
 * main record and a list of sub records, plus flags for the list view. MainBean is also reused as
 * the main part of OrderInfoResp, so changing its fields changes both responses. Every bet value
 * (odds, amounts, times, scores) is kept as a String, so any arithmetic or date handling needs
 * parsing first.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 我的竞猜（滚球、串关）投注记录
 */
public class MyGuessListResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The only field of the wrapper. It is read through getOrder_list and is null if no list
         * was filled.
         */
        private List<OrderListBean> order_list;

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        /**
         * One bet order. main describes the order as a whole and sub holds its parts. check,
         * noData and noMoreData do not come from the response: they start false and change only
         * through their setters.
         */
        public static class OrderListBean {
            /**
             * A raw type string. The type is not enforced here; nothing in this class ties it to
             * how many sub entries there are.
             */
            private String type;
            private MainBean main;
            private List<SubBean> sub;
            /**
             * Selection or expand state for this item, changed only by setCheck.
             */
            private boolean check;
            /**
             * Lets an entry in the list stand for an empty-result row instead of a real order.
             */
            private boolean noData;
            /**
             * Lets an entry in the list stand for an end-of-list marker row. It works like noData.
             */
            private boolean noMoreData;

            public String getType() {
                return type;
            }

            public MainBean getMain() {
                return main;
            }

            public List<SubBean> getSub() {
                return sub;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public boolean isNoData() {
                return noData;
            }

            public void setNoData(boolean noData) {
                this.noData = noData;
            }

            public boolean isNoMoreData() {
                return noMoreData;
            }

            public void setNoMoreData(boolean noMoreData) {
                this.noMoreData = noMoreData;
            }

            /**
             * Header of a bet order, also used as OrderInfoResp.DataBean.main. It holds the order
             * serial, two status pairs (status with status_str, status_check with
             * status_check_str), teams, the market and the chosen option with its odds, result,
             * score when the bet was placed, time, and the stake, win and maximum-win amounts.
             */
            public static class MainBean {
                private String order_sn;
                private String status;
                private String status_str;
                private String status_check;
                private String status_check_str;
                private String home_team;
                private String away_team;
                private String sp_name;
                private String op_name;
                private String op_odds;
                private String draw_result;
                private String betting_score;
                private String betting_time;
                /**
                 * Unlike betting_time it has a setter, so it can hold a date-only form worked out
                 * from betting_time, for example as a key for grouping.
                 */
                private String betting_timeYMD;
                private String amount_bet;
                private String amount_win;
                private String amount_max_win;
                /**
                 * Starts false and changes only through setShowTop. It lets one item in a group be
                 * marked to show a header.
                 */
                private boolean showTop;

                public String getOrder_sn() {
                    return order_sn;
                }

                public String getStatus() {
                    return status;
                }

                public String getStatus_str() {
                    return status_str;
                }

                public String getStatus_check() {
                    return status_check;
                }

                public String getStatus_check_str() {
                    return status_check_str;
                }

                public String getHome_team() {
                    return home_team;
                }

                public String getAway_team() {
                    return away_team;
                }

                public String getSp_name() {
                    return sp_name;
                }

                public String getOp_name() {
                    return op_name;
                }

                public String getOp_odds() {
                    return op_odds;
                }

                public String getDraw_result() {
                    return draw_result;
                }

                public String getBetting_score() {
                    return betting_score;
                }

                public String getBetting_time() {
                    return betting_time;
                }

                public String getBetting_timeYMD() {
                    return betting_timeYMD;
                }

                public void setBetting_timeYMD(String betting_timeYMD) {
                    this.betting_timeYMD = betting_timeYMD;
                }

                public String getAmount_bet() {
                    return amount_bet;
                }

                public String getAmount_win() {
                    return amount_win;
                }

                public String getAmount_max_win() {
                    return amount_max_win;
                }

                public boolean isShowTop() {
                    return showTop;
                }

                public void setShowTop(boolean showTop) {
                    this.showTop = showTop;
                }
            }

            /**
             * One part of an order. It has the same team, market, option, odds, result, status and
             * time fields as MainBean, but no amounts and no second status pair.
             */
            public static class SubBean {
                private String home_team;
                private String away_team;
                private String sp_name;
                private String op_name;
                private String op_odds;
                private String draw_result;
                private String status;
                private String status_str;
                private String betting_time;
                /**
                 * Changed only through setShowTop. It starts false.
                 */
                private boolean showTop;

                public String getHome_team() {
                    return home_team;
                }

                public String getAway_team() {
                    return away_team;
                }

                public String getSp_name() {
                    return sp_name;
                }

                public String getOp_name() {
                    return op_name;
                }

                public String getOp_odds() {
                    return op_odds;
                }

                public String getDraw_result() {
                    return draw_result;
                }

                public String getStatus() {
                    return status;
                }

                public String getStatus_str() {
                    return status_str;
                }

                public String getBetting_time() {
                    return betting_time;
                }

                public void setShowTop(boolean showTop) {
                    this.showTop = showTop;
                }
            }
        }
    }
}
