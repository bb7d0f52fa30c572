/*
 * Runs User.addticketaddress in the background on the first request given to execute and returns
 * the map that call produces.
 */
package me.zalverel.module.store.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.AddTicketAddressReq;
import me.zalverel.hci.R;

public class AddTicketAddressTask extends BaseAsyncTask<AddTicketAddressReq> {

    public AddTicketAddressTask(Context context) {
        super(context, R.string.load_pay, true);
    }

    @Override
    protected HashMap<String, Object> doInBackground(AddTicketAddressReq... reqs) {
        // Only reqs[0] is sent, so extra requests are ignored and executing with none throws
        // ArrayIndexOutOfBoundsException.
        return User.getInstance().addticketaddress(reqs[0]);
    }

}
