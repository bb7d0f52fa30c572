/*
 * Holds one delivery address from a detail response inside a nested DataBean. Each level of the
 * region, from province down to the lowest one, comes as a name plus a numeric id. Only getters
 * are offered, so outside code can read the data but not change it.
 */
package me.zalverel.bean.resp;

/**
 * 收货地址详情
 */
public class AddressInfoResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String consignee;
        private String mobile;
        private String province;
        private int provinceId;
        private String city;
        private int cityId;
        private String district;
        private int districtId;
        private String twon;
        private int twonId;
        private String address;
        /**
         * An int flag, not a boolean, so callers compare it with a number.
         */
        private int isDefault;

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public String getCity() {
            return city;
        }

        public int getCityId() {
            return cityId;
        }

        public String getDistrict() {
            return district;
        }

        public int getDistrictId() {
            return districtId;
        }

        public String getTwon() {
            return twon;
        }

        public int getTwonId() {
            return twonId;
        }

        public String getAddress() {
            return address;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
