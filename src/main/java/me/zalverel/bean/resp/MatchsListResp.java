/*
 * Response model for the league list in the left column of the by-league match view. Entries carry
 * an id, name, icon, match total and a checked flag that the client can change. The list is the
 * top-level data field, with no wrapper object.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 按联赛排列的竞猜赛事的左侧联赛列表
 */
public class MatchsListResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String icon;
        /**
         * A numeric count, while LeagueListResp sends its equivalent event_total as a String.
         */
        private int total;
        /**
         * The only field with a setter, so it is how the UI marks one or more leagues as checked.
         * It starts false.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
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
