/*
 * Models the coupon list response: a boolean status, then three counters and the coupon list. The
 * counters and the list are separate fields, and nothing here makes a counter match the number of
 * coupons in the list. Each coupon is a read-only set of strings except the integer typeId, which
 * decides whether the merchant fields apply. Only CouponsBean is Serializable, so a single coupon
 * can be passed where Serializable is required, while the wrapper classes cannot.
 */
package me.zalverel.bean.coupon;

import java.io.Serializable;
import java.util.List;

/**
 * 我的优惠券列表
 */
public class CouponDetailBean {
    /**
     * Here status is a boolean, and the class does not extend BaseResp, unlike the other response
     * beans in this set.
     */
    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The usable, used and expired counts are each reported on their own and default to 0 when
         * the response leaves them out.
         */
        private int useableTotal;
        private int usedTotal;
        private int expireTotal;
        private List<CouponsBean> coupons;

        public int getUseableTotal() {
            return useableTotal;
        }

        public int getUsedTotal() {
            return usedTotal;
        }

        public int getExpireTotal() {
            return expireTotal;
        }

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        /**
         * 一张优惠券,typeId 为 3 时是商户券(有适用商户和电话)
         */
        public static class CouponsBean implements Serializable {
            private int typeId;
            private String productName;
            private String priceStr;
            private String address;
            private String createTime;
            private String expireTime;
            private String rules;
            /**
             * couponType is a string and typeId is an int; they are separate fields, and nothing
             * here keeps them consistent.
             */
            private String couponType;
            private String couponTitle;
            private String couponSubTitle;
            private String image;
            private String couponBgUrl;
            private String couponMarkUrl;
            private String merchants;
            private String tel;
            /**
             * couponNumber and couponCode are two separate strings, and neither is derived from
             * the other here.
             */
            private String couponNumber;
            private String couponCode;

            public int getTypeId() {
                return typeId;
            }

            public String getProductName() {
                return productName;
            }

            public String getPriceStr() {
                return priceStr;
            }

            public String getAddress() {
                return address;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public String getRules() {
                return rules;
            }

            public String getCouponType() {
                return couponType;
            }

            public String getCouponTitle() {
                return couponTitle;
            }

            public String getCouponSubTitle() {
                return couponSubTitle;
            }

            public String getImage() {
                return image;
            }

            public String getCouponBgUrl() {
                return couponBgUrl;
            }

            public String getCouponMarkUrl() {
                return couponMarkUrl;
            }

            public String getMerchants() {
                return merchants;
            }

            public String getTel() {
                return tel;
            }

            public String getCouponNumber() {
                return couponNumber;
            }

            public String getCouponCode() {
                return couponCode;
            }
        }
    }
}
