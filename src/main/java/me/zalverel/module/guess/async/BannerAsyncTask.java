/*
 * Fetches the ad list for the banner in the background by passing the first request to
 * BannerApi.getAdList and returning its result map.
 */
package me.zalverel.module.guess.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.BannerApi;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.BannerReq;

public class BannerAsyncTask extends BaseAsyncTask<BannerReq> {


    public BannerAsyncTask(Context context) {
        super(context, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(BannerReq... bannerReqs) {

        // Only the first request is used; calling with no request throws
        // ArrayIndexOutOfBoundsException.
        return BannerApi.getInstance().getAdList(bannerReqs[0]);
    }
}
