/*
 * Wraps the countries two levels deep, data then country_list; id and name are read-only, while
 * choice starts false on every entry and changes only through setChoice.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 滚球/串关筛选的国家列表
 */
public class CountryListResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CountryListBean> country_list;

        public List<CountryListBean> getCountry_list() {
            return country_list;
        }

        public static class CountryListBean {
            /**
             * id is a String here, unlike the int countryId in CountryFiltrateResp, so matching an
             * entry from one list against the other needs a conversion.
             */
            private String id;
            private String name;
            private boolean choice;

            public String getId() {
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
}
