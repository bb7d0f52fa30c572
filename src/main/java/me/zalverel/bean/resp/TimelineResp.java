/*
 * Lists date entries for a date picker, each with a date, a day label, a count and a checked flag.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 按时间排列的竞猜赛事的左侧日期列表
 */
public class TimelineResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The date fields and the total are read-only, while checked is set by the caller; it starts
     * false.
     */
    public static class DataBean {
        private String date;
        private String day;
        /**
         * An int that reads 0 when unset.
         */
        private int total;
        /**
         * Nothing here clears checked on the other entries, so keeping a single entry selected is
         * the caller's job.
         */
        private boolean checked;

        public String getDate() {
            return date;
        }

        public String getDay() {
            return day;
        }

        public int getTotal() {
            return total;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
