/*
 * Response model for the user's props: a bare list of entries, each with a name, an image string
 * and an int count.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 我的道具
 */
public class MyPropResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String images;
        /**
         * Defaults to 0 when the response has no count for the entry.
         */
        private int count;

        public String getName() {
            return name;
        }

        public String getImages() {
            return images;
        }

        public int getCount() {
            return count;
        }
    }
}
