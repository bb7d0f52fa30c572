/*
 * Edit request body: all the fields of an address add request plus the id of the address being
 * changed.
 */
package me.zalverel.bean.req;

/**
 * 修改收货地址，比新增多一个地址 id。
 */
public class EditAddressReq extends AddAddressReq {
    private int addressId;

    public EditAddressReq(int addressId, String consignee, String phone, int provinceId, int cityId, int districtId, int streetId, String address, int isDefault, String uid, String token) {
        // The super constructor also replaces the uid and token read from prefs.
        super(consignee, phone, provinceId, cityId, districtId, streetId, address, isDefault, uid, token);
        this.addressId = addressId;
    }
}
