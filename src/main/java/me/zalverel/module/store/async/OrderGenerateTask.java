/*
 * Submits OrderDetail.generate in the background for the first request and returns the map that
 * call produces.
 */
package me.zalverel.module.store.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.OrderGenerateReq;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LogUtil;

public class OrderGenerateTask extends BaseAsyncTask<OrderGenerateReq> {

    public OrderGenerateTask(Context context) {
        super(context,-1,false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(OrderGenerateReq... reqs) {
        // The request is serialized to JSON with GsonImpl and written through LogUtil.e before it
        // is sent.
        LogUtil.e(GsonImpl.get().toJson(reqs[0]));
        return OrderDetail.getInstance().generate(reqs[0]);
    }
}
