/*
 * Request for one page of the user's coupons filtered by status; this constructor leaves the
 * inherited uid and token unset.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.BaseParams;

/**
 * 我的优惠券（分页），status 为状态。
 */
public class CouponReq extends BaseParams {
    private int status;
    private int page;
    private int pageSize;

    public CouponReq(int status, int page, int pageSize) {
        this.status = status;
        this.page = page;
        this.pageSize = pageSize;
    }
}
