/*
 * Fetches one order's detail in the background by passing the first request to OrderDetail's info
 * and returning its response map unchanged.
 */
package me.zalverel.module.user.myorder.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.MyOrderDetailReq;
import me.zalverel.hci.R;

public class OrderDetailTask extends BaseAsyncTask<MyOrderDetailReq> {

    public OrderDetailTask(Context context,boolean isShowDialog) {
        // Unlike the fragment's inner MyOrderDetailTask, this uses the four-argument base
        // constructor, so the caller picks isShowDialog.
        super(context, R.string.load_pay, isShowDialog,false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(MyOrderDetailReq... params) {
        MyOrderDetailReq req = params[0];
        HashMap<String, Object> resMap = OrderDetail.getInstance().info(req);
        return resMap;
    }
}
