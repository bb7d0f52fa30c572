/*
 * Builds an order-creation request in three shapes: the basic constructor sets goods, coupon,
 * address, count and type; the second adds a specification id; the third adds companion ids, a
 * note and a use date. Fields that a constructor does not touch keep Java defaults, 0 for ints and
 * null for objects.
 */
package me.zalverel.bean.req;

import java.util.List;

/**
 * 商城生成订单；门票订单带出行人、备注和使用日期。
 */
public class OrderGenerateReq extends BaseParams {
    private int goodsId;
    private int couponId;
    private int areaId;
    private int count;
    private int goodsType;
    private String specificationId;
    private List<Integer> accompanyingIds;
    private String note;
    private String useDate;

    public OrderGenerateReq(int goodsId, int couponId, int areaId, int count, int goodsType) {
        this.goodsId = goodsId;
        this.couponId = couponId;
        this.areaId = areaId;
        this.count = count;
        this.goodsType = goodsType;
    }

    /**
     * Leaves accompanyingIds, note and useDate null.
     */
    public OrderGenerateReq(int goodsId, int couponId, int areaId, int count, int goodsType, String specificationId) {
        this.goodsId = goodsId;
        this.couponId = couponId;
        this.areaId = areaId;
        this.count = count;
        this.goodsType = goodsType;
        this.specificationId = specificationId;
    }

    /**
     * Leaves specificationId null; the companion list is stored as passed, not copied.
     */
    public OrderGenerateReq(int goodsId, int couponId, int areaId, int count, int goodsType, List<Integer> accompanyingIds, String note, String useDate) {
        this.goodsId = goodsId;
        this.couponId = couponId;
        this.areaId = areaId;
        this.count = count;
        this.goodsType = goodsType;
        this.accompanyingIds = accompanyingIds;
        this.note = note;
        this.useDate = useDate;
    }
}
