/*
 * Carries one address id plus identity, all set in the constructor.
 */
package me.zalverel.bean.req;

/**
 * 按地址 id 操作收货地址或出行人（设为默认、删除、查详情）。
 */
public class SetDefaultAddressReq extends BaseParams {
    private int addressId;

    public SetDefaultAddressReq(int addressId, String uid, String token) {
        this.addressId = addressId;
        this.uid = uid;
        this.token = token;
    }
}
