/*
 * Immutable value that carries three coupon counts in the order usable, used, expired.
 * CouponMainActivity reads them in that order for its first three tabs.
 */
package me.zalverel.module.user.coupon;

/**
 * 优惠券列表加载后,带上可用、已使用、已过期的张数
 */
public class CouponEvent {
    private int useableTotal;
    private int usedTotal;
    private int expireTotal;

    public CouponEvent(int useableTotal, int usedTotal, int expireTotal) {
        this.useableTotal = useableTotal;
        this.usedTotal = usedTotal;
        this.expireTotal = expireTotal;
    }

    public int getUseableTotal() {
        return useableTotal;
    }

    public int getUsedTotal() {
        return usedTotal;
    }

    public int getExpireTotal() {
        return expireTotal;
    }
}
