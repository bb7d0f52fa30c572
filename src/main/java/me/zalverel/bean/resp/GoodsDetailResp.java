/*
 * Exposes one product through read-only getters on a nested DataBean; price, postage and gift
 * values are strings, and only storeCount is numeric.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String goodsName;
        private String goodsContent;
        /**
         * imageList is returned as the stored list reference, so changes made through the getter
         * alter this object, and a missing list comes back null.
         */
        private List<String> imageList;
        private String shopPriceStr;
        private String marketPriceStr;
        private String postageStr;
        private String giftBeans;
        /**
         * storeCount is an int that reads 0 when absent, so a missing count looks the same as zero
         * stock.
         */
        private int storeCount;
        /**
         * info_uri is a plain string with no format check here.
         */
        private String info_uri;

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsContent() {
            return goodsContent;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public String getShopPriceStr() {
            return shopPriceStr;
        }

        public String getMarketPriceStr() {
            return marketPriceStr;
        }

        public String getPostageStr() {
            return postageStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public int getStoreCount() {
            return storeCount;
        }

        public String getInfo_uri() {
            return info_uri;
        }
    }
}
