/*
 * Returns a list of categories, each with an int id, a name and a type string, all read-only.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 兑换商品的分类
 */
public class IndexResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * type is a String rather than an int, so checks against it compare text.
         */
        private String type;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
