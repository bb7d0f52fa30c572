/*
 * Response that lists a live room's report types. Each type has a name from the response and a
 * checked flag that starts false unless the response sets it. setChecked is the only setter, so
 * the selection state lives on these same objects.
 */
package me.zalverel.bean;

import java.util.List;

import me.zalverel.bean.resp.BaseResp;

/**
 * 直播间举报的类型列表
 */
public class ReportTypeBean extends BaseResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一种举报类型,checked 为是否选中
         */
        public static class ListBean {
            private String type_name;
            private boolean checked;

            public String getType_name() {
                return type_name;
            }

            public boolean isChecked() {
                return checked;
            }

            /**
             * Nothing here clears the other entries, so a single-choice list must unset the
             * previous choice itself.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
