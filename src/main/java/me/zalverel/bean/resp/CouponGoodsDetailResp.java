/*
 * Exposes one product through read-only getters on a nested DataBean, with no status field of its
 * own and no BaseResp parent.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 商品详情（新版接口）
 */
public class CouponGoodsDetailResp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String productName;
        private String desc;
        /**
         * image is returned as the stored list reference, so changes made through the getter alter
         * this object, and it is null when never set.
         */
        private List<String> image;
        private String priceStr;
        private String giftBeans;
        /**
         * stock is the only numeric field and reads 0 when absent; priceStr and giftBeans are
         * strings, so arithmetic on them needs a parse first.
         */
        private int stock;
        private String info_uri;

        public String getProductName() {
            return productName;
        }

        public String getDesc() {
            return desc;
        }

        public List<String> getImage() {
            return image;
        }

        public String getPriceStr() {
            return priceStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public int getStock() {
            return stock;
        }

        public String getInfo_uri() {
            return info_uri;
        }
    }
}
