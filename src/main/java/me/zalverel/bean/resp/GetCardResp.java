/*
 * Holds a boolean status and a single data string; status reads false when never set.
 */
package me.zalverel.bean.resp;

/**
 * 虚拟商品的卡密
 */
public class GetCardResp {
    private boolean status;
    private String data;

    public boolean isStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
