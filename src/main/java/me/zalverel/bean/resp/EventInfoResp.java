/*
 * Holds one event's details under data: ids, teams, scores, timing and status as strings, plus
 * property_list and sp_list. Every field is read-only except follow_status, which has a setter so
 * the follow state can be changed on the same object. Scores, times and ids all stay text, so
 * ordering or arithmetic on them needs a parse.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 赛事详情
 */
public class EventInfoResp extends BaseResp {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String event_id;
        private String event_name;
        /**
         * sport_id and the team ids are strings, so matching them against numbers needs a
         * conversion.
         */
        private String sport_id;
        private String league_name;
        private String home_id;
        private String home_team;
        /**
         * home_score, away_score and half_score are three separate strings, and half_score is one
         * value rather than a pair of numbers.
         */
        private String home_score;
        private String away_id;
        private String away_team;
        private String away_score;
        private String half_score;
        private String event_bo;
        /**
         * event_start_time and event_elapsed_time are text, so computing a duration means parsing
         * both first; either may be null when never set.
         */
        private String event_start_time;
        /**
         * event_status and event_status_str are stored independently, and nothing here keeps them
         * in step.
         */
        private String event_status;
        private String event_status_str;
        private String event_elapsed_time;
        private String event_process_status;
        private String event_process_description;
        private String follow_status;
        /**
         * property_list and sp_list are returned as stored, with no copy, so edits made through
         * the getters change this object.
         */
        private List<PropertyListBean> property_list;
        private List<SpListBean> sp_list;

        public String getEvent_id() {
            return event_id;
        }

        public String getEvent_name() {
            return event_name;
        }

        public String getSport_id() {
            return sport_id;
        }

        public String getLeague_name() {
            return league_name;
        }

        public String getHome_id() {
            return home_id;
        }

        public String getHome_team() {
            return home_team;
        }

        public String getHome_score() {
            return home_score;
        }

        public String getAway_id() {
            return away_id;
        }

        public String getAway_team() {
            return away_team;
        }

        public String getAway_score() {
            return away_score;
        }

        public String getHalf_score() {
            return half_score;
        }

        public String getEvent_bo() {
            return event_bo;
        }

        public String getEvent_start_time() {
            return event_start_time;
        }

        public String getEvent_status() {
            return event_status;
        }

        public String getEvent_status_str() {
            return event_status_str;
        }

        public String getEvent_elapsed_time() {
            return event_elapsed_time;
        }

        public String getEvent_process_status() {
            return event_process_status;
        }

        public String getEvent_process_description() {
            return event_process_description;
        }

        public String getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(String follow_status) {
            this.follow_status = follow_status;
        }

        public List<PropertyListBean> getProperty_list() {
            return property_list;
        }

        public List<SpListBean> getSp_list() {
            return sp_list;
        }
    }
}
