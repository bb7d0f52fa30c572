/*
 * Fetches the hot matches for guessing in the background, using the first user request with
 * Match.getGuessHotMatch.
 */
package me.zalverel.module.guess.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.Match;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.UserReq;

public class HotMatchTask extends BaseAsyncTask<UserReq> {


    public HotMatchTask(Context context) {
        super(context, -1, false);
    }

    @Override
    protected HashMap<String, Object> doInBackground(UserReq... userReqs) {

        // Only the first request counts; with none the array access throws.
        return Match.getInstance().getGuessHotMatch(userReqs[0]);
    }
}
