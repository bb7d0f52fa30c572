/*
 * Fetches navigation data in the background through Navigation.share and returns the result map to
 * the base task.
 */
package me.zalverel.module.guess.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.Navigation;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.GuessNavReq;
import me.zalverel.hci.R;

public class NavTask extends BaseAsyncTask<GuessNavReq> {

    public NavTask(Context context, boolean progressDialog) {
        // The caller chooses whether the base task gets a progress dialog flag, passed along with
        // the load_pay string resource.
        super(context, R.string.load_pay, progressDialog);
    }

    @Override
    protected HashMap<String, Object> doInBackground(GuessNavReq... userReqs) {
        // Only the first request is used; further ones are ignored.
        return Navigation.getInstance().share(userReqs[0]);
    }
}
