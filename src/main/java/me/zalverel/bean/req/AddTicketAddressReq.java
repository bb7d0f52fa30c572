/*
 * Request body for a traveller's name, phone and id card number; uid and token come from prefs
 * through BaseParams.
 */
package me.zalverel.bean.req;

/**
 * 新增或修改出行人（门票实名信息），修改时带上出行人 id。
 */
public class AddTicketAddressReq extends BaseParams {
    private String name;
    private String tel;
    private String idCard;
    /**
     * Stays 0 when the three-argument constructor is used.
     */
    private int id;

    public AddTicketAddressReq(String name, String tel, String idCard) {
        this.name = name;
        this.tel = tel;
        this.idCard = idCard;
    }

    public AddTicketAddressReq(String name, String tel, String idCard, int id) {
        this.name = name;
        this.tel = tel;
        this.idCard = idCard;
        this.id = id;
    }
}
