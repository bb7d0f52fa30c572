/*
 * Response listing the continents offered by the instant score filter. Each DataBean carries a
 * continent name and a choice flag, which the screen can flip through setChoice while the user
 * picks.
 */
package me.zalverel.bean.resp.screen;

import java.util.List;

/**
 * 即时比分按大洲筛选
 */
public class ScreenResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String continent;
        private boolean choice;

        public String getContinent() {
            return continent;
        }

        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }
    }
}
