/*
 * Loads a goods list in the background by passing the first request to Exchange.goodslist and
 * returning the map it produces.
 */
package me.zalverel.module.guess.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.Exchange;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.GoodsListReq;

public class ExchangeListTask extends BaseAsyncTask<GoodsListReq> {


    public ExchangeListTask(Context context) {
        super(context, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(GoodsListReq... goodsListReqs) {
        // Calling with no request throws ArrayIndexOutOfBoundsException; extra requests are
        // ignored.
        return Exchange.getInstance().goodslist(goodsListReqs[0]);
    }
}
