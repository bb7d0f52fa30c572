/*
 * Response model for the shop's order confirmation page: the goods, price display strings, stock,
 * the chosen specification and the user's coupons. Coupons are split into usable and invalid
 * lists. Only the coupon entry types implement Serializable, so they can be passed on without
 * their outer response. UsableListBean.activity is the only value here that can be set after the
 * object is filled.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;
import java.util.List;

/**
 * 商城下单确认页的数据
 */
public class OrderConfirmResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every price is a pre-formatted string: unit, order, pay, shipping and coupon. None of them
     * is recomputed here, so choosing a different coupon needs new values from elsewhere.
     */
    public static class DataBean {
        private String goodsName;
        private String image;
        private String priceStr;
        private String orderPriceStr;
        private String payPriceStr;
        private String shippingPriceStr;
        private String couponPriceStr;
        private String giftBeans;
        /**
         * An int stock count. It is 0 if the response does not send it.
         */
        private int stock;
        /**
         * A String, while OrderDetailResp's goodsspecid is an int, so passing one to the other
         * needs conversion.
         */
        private String specificationId;
        /**
         * Null when the response has no coupon object. Reading its lists needs a null check on
         * this field first.
         */
        private UserCouponBean userCoupon;

        public String getGoodsName() {
            return goodsName;
        }

        public String getImage() {
            return image;
        }

        public String getPriceStr() {
            return priceStr;
        }

        public String getOrderPriceStr() {
            return orderPriceStr;
        }

        public String getPayPriceStr() {
            return payPriceStr;
        }

        public String getShippingPriceStr() {
            return shippingPriceStr;
        }

        public String getCouponPriceStr() {
            return couponPriceStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public int getStock() {
            return stock;
        }

        public String getSpecificationId() {
            return specificationId;
        }

        public UserCouponBean getUserCoupon() {
            return userCoupon;
        }

        /**
         * Keeps usable and invalid coupons in separate typed lists. Only usable entries have an id
         * and a type id, so only they can be referred to when placing an order.
         */
        public static class UserCouponBean {
            private List<UsableListBean> usableList;
            private List<InvalidListBean> invalidList;

            public List<UsableListBean> getUsableList() {
                return usableList;
            }

            public List<InvalidListBean> getInvalidList() {
                return invalidList;
            }

            /**
             * Serializable, so a single coupon can be passed on by itself even though the outer
             * beans are not Serializable.
             */
            public static class UsableListBean implements Serializable {
                /**
                 * The numeric id that tells one coupon from another. It is absent from
                 * InvalidListBean.
                 */
                private int couponId;
                private int typeId;
                private String productName;
                private String couponTitle;
                private String couponSubTitle;
                private String couponBgUrl;
                private String couponMarkUrl;
                private String createTime;
                private String expireTime;
                /**
                 * The only settable field, through setActivity. It can change after the response
                 * is filled, so readers see the last value set.
                 */
                private String activity;

                public int getCouponId() {
                    return couponId;
                }

                public int getTypeId() {
                    return typeId;
                }

                public String getProductName() {
                    return productName;
                }

                public String getCouponTitle() {
                    return couponTitle;
                }

                public String getCouponSubTitle() {
                    return couponSubTitle;
                }

                public String getCouponBgUrl() {
                    return couponBgUrl;
                }

                public String getCouponMarkUrl() {
                    return couponMarkUrl;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public String getExpireTime() {
                    return expireTime;
                }

                public String getActivity() {
                    return activity;
                }

                public void setActivity(String activity) {
                    this.activity = activity;
                }
            }

            /**
             * The same display fields as UsableListBean, but with no couponId, typeId or activity,
             * so these entries can be shown but not picked.
             */
            public static class InvalidListBean implements Serializable {
                private String productName;
                private String couponTitle;
                private String couponSubTitle;
                private String couponBgUrl;
                private String couponMarkUrl;
                private String createTime;
                private String expireTime;

                public String getProductName() {
                    return productName;
                }

                public String getCouponTitle() {
                    return couponTitle;
                }

                public String getCouponSubTitle() {
                    return couponSubTitle;
                }

                public String getCouponBgUrl() {
                    return couponBgUrl;
                }

                public String getCouponMarkUrl() {
                    return couponMarkUrl;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public String getExpireTime() {
                    return expireTime;
                }
            }
        }
    }
}
