/*
 * Fields decoded from a notice's JSON body: a message type, the text and an order number.
 */
package me.zalverel.bean.resp;

/**
 * 通知消息正文（JSON）里的内容
 */
public class MsgBodyBean {
    private String msgtype;
    private String msg;
    /**
     * Lets a notice point back to one order by its serial number.
     */
    private String ordersn;

    public String getMsgtype() {
        return msgtype;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrdersn() {
        return ordersn;
    }
}
