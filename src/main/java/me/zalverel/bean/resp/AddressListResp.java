/*
 * Wraps a list of address summaries; each entry gives only id, consignee, mobile, full address and
 * a default flag, without the region names and ids found in AddressInfoResp.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressListResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String consignee;
        private String mobile;
        private String address;
        /**
         * An int flag, so callers compare it with a number.
         */
        private int isDefault;

        public int getId() {
            return id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
