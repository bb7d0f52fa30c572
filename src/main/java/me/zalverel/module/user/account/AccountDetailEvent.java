/*
 * Carries one account-detail event: an EAccount kind saying which record list it came from, plus a
 * payload held either as a JSONObject or as a String, depending on the constructor used.
 */
package me.zalverel.module.user.account;

import org.json.JSONObject;

public class AccountDetailEvent {

    /**
     * Only the JSON payload is set here, so data stays null.
     */
    public AccountDetailEvent(EAccount type, JSONObject jsonObj) {
        this.type = type;
        this.jsonObj = jsonObj;
    }

    /**
     * Only the string payload is set here, so jsonObj stays null.
     */
    public AccountDetailEvent(EAccount type, String data) {
        this.type = type;
        this.data = data;
    }

    public enum EAccount {
        /**
         * 我的钻石
         */
        ACCOUNT_DETAIL_ITEM_DIAMOND,
        /**
         * 我的金豆
         */
        ACCOUNT_DETAIL_ITEM_GOLDBEANS;
    }

    public String data;

    public JSONObject jsonObj;

    private EAccount type;

    public EAccount getType() {
        return type;
    }

    public void setType(EAccount type) {
        this.type = type;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(JSONObject jsonObj) {
        this.jsonObj = jsonObj;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
