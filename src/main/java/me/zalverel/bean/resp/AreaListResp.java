/*
 * Carries the area list of a BaseResp response; each area has an id, a name and a choice flag.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 滚球/串关筛选的地区列表
 */
public class AreaListResp extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AreaListBean> area_list;

        public List<AreaListBean> getArea_list() {
            return area_list;
        }

        public static class AreaListBean {
            private String id;
            private String name;
            /**
             * No constructor sets this; it starts false and changes only through setChoice, so it
             * holds selection state kept on the object itself.
             */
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
