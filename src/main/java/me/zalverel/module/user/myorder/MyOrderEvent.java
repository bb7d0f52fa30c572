/*
 * Plain message object that order pages post to ask a host activity to open a page. The type picks
 * the branch in OrderHostActivity, and each constructor sets exactly one payload, leaving the
 * other null.
 */
package me.zalverel.module.user.myorder;

import org.json.JSONObject;

/**
 * 我的订单页的事件分发:打开订单详情、打开查看物流的网页
 */
public class MyOrderEvent {
    public enum EMyOrder {
        /**
         * 打开订单详情,jsonObj 为订单参数
         */
        MY_ORDER,
        /**
         * 订单列表里打开网页,data 为网页参数
         */
        WEB,
        /**
         * 订单详情里打开网页,data 为网页参数
         */
        H_PUSH
    }

    private EMyOrder type;
    private JSONObject jsonObj;
    private String data;

    /**
     * Use this constructor for MY_ORDER. OrderHostActivity reads "orderId" from jsonObj, and an
     * event built with the string constructor has a null jsonObj.
     */
    public MyOrderEvent(EMyOrder type, JSONObject jsonObj) {
        this.type = type;
        this.jsonObj = jsonObj;
    }

    /**
     * Use this constructor for WEB and H_PUSH. Its string is forwarded unparsed as the web page's
     * "json" extra.
     */
    public MyOrderEvent(EMyOrder type, String data) {
        this.type = type;
        this.data = data;
    }

    public EMyOrder getType() {
        return type;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public String getData() {
        return data;
    }
}
