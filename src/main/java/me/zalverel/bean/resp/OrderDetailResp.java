/*
 * Model of one redeemable goods item: description and HTML-like content strings, the main image
 * and an image list, a specification name and id, a gold-bean price, a market price string and
 * stock. Its fields sit at the top level, with no data wrapper.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * 兑换商品详情
 */
public class OrderDetailResp {
    /**
     * Unlike most siblings there is no nested DataBean, so the object has to be built from the
     * item itself, not from an outer response.
     */
    private String goodsRemark;
    private String goodsContent;
    private String originalImg;
    private List<String> imageList;
    private String specName;
    /**
     * The specification id as an int, while OrderConfirmResp keeps specificationId as a String.
     */
    private int goodsspecid;
    private int goldBeansPrice;
    private String marketPriceStr;
    private int storeCount;

    public String getGoodsRemark() {
        return goodsRemark;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getSpecName() {
        return specName;
    }

    public int getGoodsspecid() {
        return goodsspecid;
    }

    public int getGoldBeansPrice() {
        return goldBeansPrice;
    }

    public String getMarketPriceStr() {
        return marketPriceStr;
    }

    public int getStoreCount() {
        return storeCount;
    }
}
