/*
 * Gives the recharge page two lists under one data object: diamond packages and prop items, each
 * with an id, a name, images and a shop price.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 充值页的钻石和道具
 */
public class RechargeResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Either list can be null when it was never filled, so callers must check for null before
     * iterating.
     */
    public static class DataBean {
        private List<DiamondBean> diamond;
        private List<PropBean> prop;

        public List<DiamondBean> getDiamond() {
            return diamond;
        }

        public List<PropBean> getProp() {
            return prop;
        }

        /**
         * One diamond package; its id, diamond count and shop price are ints that read 0 when
         * unset.
         */
        public static class DiamondBean {
            private int id;
            private String name;
            private String images;
            /**
             * The amount of diamonds is held separately from shopPrice, so the amount received and
             * the price charged can differ.
             */
            private int diamond;
            private int shopPrice;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImages() {
                return images;
            }

            public int getDiamond() {
                return diamond;
            }

            public int getShopPrice() {
                return shopPrice;
            }
        }

        /**
         * One prop item; it mirrors DiamondBean but carries goldBeans instead of a diamond count.
         */
        public static class PropBean {
            private int id;
            private String name;
            private String images;
            /**
             * An int that reads 0 when unset, in the same way as shopPrice.
             */
            private int goldBeans;
            private int shopPrice;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImages() {
                return images;
            }

            public int getGoldBeans() {
                return goldBeans;
            }

            public int getShopPrice() {
                return shopPrice;
            }
        }
    }
}
