/*
 * Carries a store event tagged with a Goods kind and one payload, either a JSONObject or a String;
 * each constructor fills only its own payload field and leaves the other null.
 */
package me.zalverel.module.store;

import org.json.JSONObject;

public class GoodsDetailEvent {

    private Goods type;
    public JSONObject jsonObj;
    public String data;

    public GoodsDetailEvent(Goods type, JSONObject jsonObj){
        this.type = type;
        this.jsonObj = jsonObj;
    }

    public GoodsDetailEvent(Goods type, String data){
        this.type = type;
        this.data = data;
    }

    public Goods getType() {
        return type;
    }

    public void setType(Goods type) {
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

    /**
     * These are the two kinds an event can be tagged with; nothing in this class acts on them.
     */
    public enum Goods{
        GOODS_DETAIL,ORDER_CONFIRM
    }
}
