/*
 * Lists the payment methods that can be offered, each with a type code, a title and an image
 * reference.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 可用的支付方式
 */
public class PayWayResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every field is a string with no setter, and a value that was never filled stays null.
     */
    public static class DataBean {
        private String type;
        private String title;
        private String imgs;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImgs() {
            return imgs;
        }
    }
}
