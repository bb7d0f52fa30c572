/*
 * Lists shop goods, each with an id, a type, a name, an image, an int price and text versions of
 * its price, bonus beans and info link.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 商城商品列表
 */
public class StoreListResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Price appears twice: price is an int for arithmetic, while priceStr is display text that is
     * not derived from it here.
     */
    public static class DataBean {
        private int goodsId;
        /**
         * goodsType is an int that reads 0 when unset, like goodsId.
         */
        private int goodsType;
        private String name;
        private String image;
        private int price;
        private String priceStr;
        /**
         * Bonus beans stay text, so any sum over them needs parsing first.
         */
        private String giftBeans;
        /**
         * The only snake_case field here, and its getter keeps that name.
         */
        private String info_uri;

        public int getGoodsId() {
            return goodsId;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getPrice() {
            return price;
        }

        public String getPriceStr() {
            return priceStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public String getInfo_uri() {
            return info_uri;
        }
    }
}
