/*
 * Fetches the user's wallet in the background through User.getWallet and returns its result map.
 */
package me.zalverel.module.guess.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;

public class WalletAsyncTask extends BaseAsyncTask<UserReq> {


    public WalletAsyncTask(Context context) {
        // The one-argument form uses the four-argument base constructor with the load_pay string
        // and fixed flags.
        super(context, R.string.load_pay, true, false);
    }

    public WalletAsyncTask(Context context, boolean progressDialog) {
        // The two-argument form passes -1 in place of a string resource and leaves the progress
        // dialog flag to the caller.
        super(context, -1, progressDialog);
    }

    @Override
    protected HashMap<String, Object> doInBackground(UserReq... walletReqs) {

        return User.getInstance().getWallet(walletReqs[0]);
    }
}
