/*
 * Response model for the details of one bet order. main reuses MyGuessListResp's MainBean type, so
 * it has the same fields as the history list. sub uses this file's own SubBean, which adds an
 * event id, a start time and both scores.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 竞猜订单详情
 */
public class OrderInfoResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Shares its type with MyGuessListResp, so a field added there also appears here.
         */
        private MyGuessListResp.DataBean.OrderListBean.MainBean main;
        /**
         * Uses OrderInfoResp.DataBean.SubBean, not MyGuessListResp's SubBean, so the two sub lists
         * cannot be swapped.
         */
        private List<SubBean> sub;

        public MyGuessListResp.DataBean.OrderListBean.MainBean getMain() {
            return main;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        /**
         * One part of the bet. Compared with the history-list SubBean it adds event_id,
         * event_start_time and the two scores, and drops sp_name, draw_result and betting_time.
         */
        public static class SubBean {
            private String event_id;
            private String event_start_time;
            private String home_team;
            private String home_score;
            private String away_team;
            private String away_score;
            private String op_name;
            private String op_odds;
            private String status;
            private String status_str;

            public String getEvent_id() {
                return event_id;
            }

            public String getEvent_start_time() {
                return event_start_time;
            }

            public String getHome_team() {
                return home_team;
            }

            public String getHome_score() {
                return home_score;
            }

            public String getAway_team() {
                return away_team;
            }

            public String getAway_score() {
                return away_score;
            }

            public String getOp_name() {
                return op_name;
            }

            public String getOp_odds() {
                return op_odds;
            }

            public String getStatus() {
                return status;
            }

            public String getStatus_str() {
                return status_str;
            }
        }
    }
}
