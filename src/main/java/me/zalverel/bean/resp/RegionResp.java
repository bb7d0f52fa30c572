/*
 * Lists the entries of one region level, each with an id, a name and a selection flag.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 省市区街道
 */
public class RegionResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * The only mutable field: it starts false and changes only through setChoice, so selection
         * lives in these objects.
         */
        private boolean choice;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }
    }
}
