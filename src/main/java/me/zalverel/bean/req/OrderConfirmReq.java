/*
 * Describes an order to confirm: goods, delivery address, count and goods type, with a coupon only
 * in the five-argument form.
 */
package me.zalverel.bean.req;

/**
 * 商城确认订单：areaId 为收货地址，可带优惠券。
 */
public class OrderConfirmReq extends BaseParams {
    private int goodsId;
    private int areaId;
    private int count;
    private int goodsType;
    private int couponId;

    /**
     * Leaves couponId at 0, the int default, when no coupon is given.
     */
    public OrderConfirmReq(int goodsId, int areaId, int count, int goodsType) {
        this.goodsId = goodsId;
        this.areaId = areaId;
        this.count = count;
        this.goodsType = goodsType;
    }

    public OrderConfirmReq(int goodsId, int areaId, int count, int goodsType, int couponId) {
        this.goodsId = goodsId;
        this.areaId = areaId;
        this.count = count;
        this.goodsType = goodsType;
        this.couponId = couponId;
    }
}
