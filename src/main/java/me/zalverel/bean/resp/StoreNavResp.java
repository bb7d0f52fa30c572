/*
 * Lists shop categories as id and name pairs; an id reads 0 and a name null when never filled.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 商城分类
 */
public class StoreNavResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
