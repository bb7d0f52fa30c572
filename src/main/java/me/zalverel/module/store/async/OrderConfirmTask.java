/*
 * Sends OrderDetail.confirm for the first request in the background and returns its map. When
 * created with loading set, it pauses briefly first.
 */
package me.zalverel.module.store.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.OrderConfirmReq;

public class OrderConfirmTask extends BaseAsyncTask<OrderConfirmReq> {

    /**
     * The same flag is also passed to the base class constructor.
     */
    private boolean loading;

    public OrderConfirmTask(Context context, boolean loading) {
        super(context, -1, loading, false);
        this.loading = loading;
    }

    @Override
    protected HashMap<String, Object> doInBackground(OrderConfirmReq... reqs) {
        // With loading true the request waits 100 ms; if the sleep is interrupted, the stack trace
        // is printed and the request still goes out.
        if (loading) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return OrderDetail.getInstance().confirm(reqs[0]);
    }
}
