/*
 * Fetches index data in the background by passing the first request to Index.footercate and
 * handing its result map back to the base task.
 */
package me.zalverel.module.guess.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.Index;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.IndexReq;

public class ExchangeIndexTask extends BaseAsyncTask<IndexReq> {

    public ExchangeIndexTask(Context context) {
        super(context, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(IndexReq... indexReqs) {
        // Only indexReqs[0] is read; any extra requests are ignored.
        return Index.getInstance().footercate(indexReqs[0]);
    }
}
