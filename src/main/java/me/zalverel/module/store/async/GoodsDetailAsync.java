/*
 * Loads one goods item's details in the background and returns the result map. It chooses
 * Goods.coupon or Goods.product by the type fixed at construction.
 */
package me.zalverel.module.store.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.Goods;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.hci.R;

public class GoodsDetailAsync extends BaseAsyncTask<GoodsDetailReq> {

    /**
     * Set once in the constructor; -2 selects the coupon call.
     */
    private int type;

    public GoodsDetailAsync(Context context, int type) {
        super(context, R.string.load_pay,false,false);
        this.type = type;
    }

    @Override
    protected HashMap<String, Object> doInBackground(GoodsDetailReq... reqs) {
        // If the task was cancelled before this check, it returns null without sending any
        // request.
        if (isCancelled()) {
            return null;
        }
        // The fragment parses type -2 results as CouponGoodsDetailResp and all others as
        // GoodsDetailResp.
        if (type == -2) {
            return Goods.getInstance().coupon(reqs[0]);
        } else {
            return Goods.getInstance().product(reqs[0]);
        }
    }
}
