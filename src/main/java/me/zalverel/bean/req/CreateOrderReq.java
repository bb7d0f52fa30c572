/*
 * Request body for an exchange order, with the delivery address, goods, count and spec.
 */
package me.zalverel.bean.req;

/**
 * 兑换商品下单：num 件，goodsSpecId 为规格。
 */
public class CreateOrderReq extends BaseParams {
    private int addressId;
    private int goodsId;
    private int num;
    private int goodsSpecId;

    public CreateOrderReq(String uid, String token, int addressId, int goodsId, int num, int goodsSpecId) {
        // The uid and token passed here replace the ones BaseParams read from prefs.
        this.uid = uid;
        this.token = token;
        this.addressId = addressId;
        this.goodsId = goodsId;
        this.num = num;
        this.goodsSpecId = goodsSpecId;
    }
}
