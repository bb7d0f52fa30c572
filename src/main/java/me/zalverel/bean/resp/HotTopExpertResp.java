/*
 * Returns a list of experts, each with an int expertId and fans count plus read-only name and
 * thumbnail strings.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 人气专家榜
 */
public class HotTopExpertResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int expertId;
        private String name;
        private String thumbnail;
        /**
         * fans is an int, so ranking by it needs no parse, and a missing count reads as 0.
         */
        private int fans;

        public int getExpertId() {
            return expertId;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getFans() {
            return fans;
        }
    }
}
