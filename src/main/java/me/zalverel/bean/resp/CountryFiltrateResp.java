/*
 * Holds a list of countries whose only writable value is choice, so callers can tick and untick
 * entries in place on the same objects.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 即时比分筛选的国家列表
 */
public class CountryFiltrateResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * countryId is an int, so a missing id reads as 0 rather than null.
         */
        private int countryId;
        private String country;
        private boolean choice;

        public int getCountryId() {
            return countryId;
        }

        public String getCountry() {
            return country;
        }

        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }
    }
}
