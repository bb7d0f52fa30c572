/*
 * Carries an expert ranking list in which each entry has an id, a display name, a thumbnail and an
 * earnings rate.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 专家盈利榜、命中率榜
 */
public class ProfitTopResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * As an int, expertId reads 0 when never filled, which looks the same as a real id of 0.
         */
        private int expertId;
        private String name;
        private String thumbnail;
        /**
         * The rate stays text, so any sorting or comparison on it needs parsing first.
         */
        private String earningsRate;

        public int getExpertId() {
            return expertId;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getEarningsRate() {
            return earningsRate;
        }
    }
}
