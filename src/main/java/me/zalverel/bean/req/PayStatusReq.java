/*
 * Holds one trade number for a payment check, set only in the constructor.
 */
package me.zalverel.bean.req;

/**
 * 查询支付结果。
 */
public class PayStatusReq extends BaseParams {
    private String tradeNo;

    public PayStatusReq(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
