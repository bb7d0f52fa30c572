/*
 * Request body that adds a delivery address, carrying the region ids, the address text and the
 * default flag.
 */
package me.zalverel.bean.req;

/**
 * 新增收货地址。isDefault 为 1 设为默认地址，没有街道时 streetId 为 0。
 */
public class AddAddressReq extends BaseParams {
    private String consignee;
    private String phone;
    private int provinceId;
    private int cityId;
    private int districtId;
    private int streetId;
    private String address;
    private int isDefault;

    public AddAddressReq(String consignee, String phone, int provinceId, int cityId, int districtId, int streetId, String address, int isDefault, String uid, String token) {
        this.consignee = consignee;
        this.phone = phone;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.districtId = districtId;
        this.streetId = streetId;
        this.address = address;
        this.isDefault = isDefault;
        // Replaces the uid and token that BaseParams read from prefs, because the implicit super()
        // call runs first.
        this.uid = uid;
        this.token = token;
    }
}
