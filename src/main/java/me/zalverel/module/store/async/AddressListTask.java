/*
 * Fetches the user's address list in the background through User.addresslist for the first request
 * and returns its result map.
 */
package me.zalverel.module.store.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.R;

public class AddressListTask extends BaseAsyncTask<UserReq> {

    public AddressListTask(Context context) {
        super(context, R.string.load_pay, true);
    }

    @Override
    protected HashMap<String, Object> doInBackground(UserReq... reqs) {
        // Only reqs[0] is used, and executing with no request throws
        // ArrayIndexOutOfBoundsException.
        return User.getInstance().addresslist(reqs[0]);
    }

}
