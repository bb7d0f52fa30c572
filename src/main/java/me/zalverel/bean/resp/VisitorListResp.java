/*
 * Lists saved visitors, each with an id, a name, a phone number, a code number and a checked flag.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 常用游客（门票订单的出行人）
 */
public class VisitorListResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so a visitor can be passed where Java serialization is required.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String tel;
        private String codeNumber;
        /**
         * Starts false and changes only through setIsChecked; it is kept on these objects rather
         * than read from any other value.
         */
        private boolean isChecked;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getCodeNumber() {
            return codeNumber;
        }

        /**
         * Named getIsChecked rather than isIsChecked, so reflective tools may treat it as a
         * different property name than the field's.
         */
        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
