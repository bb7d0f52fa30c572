package me.zalverel.bean.req;

/**
 * 商品详情。
 */
public class GoodsDetailReq extends BaseParams {
    private int goodsId;

    public GoodsDetailReq(int goodsId) {
        this.goodsId = goodsId;
    }
}
