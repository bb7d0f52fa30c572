/*
 * Runs a logistics-info request off the main thread. It reads only the first request passed to
 * execute and returns whatever map OrderDetail's logisticsInfo gives back.
 */
package me.zalverel.module.user.myorder.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.OrderDetail;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.LogisticsInfoReq;

public class LogisticsInfoTask extends BaseAsyncTask<LogisticsInfoReq> {

    public LogisticsInfoTask(Context context) {
        super(context, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(LogisticsInfoReq... params) {
        // execute must be given at least one request; any after the first are ignored.
        LogisticsInfoReq req = params[0];
        HashMap<String, Object> resMap = OrderDetail.getInstance().logisticsInfo(req);
        return resMap;
    }
}
