/*
 * Runs User.editticketaddress in the background with the same request type as the add task, and
 * returns that call's result map.
 */
package me.zalverel.module.store.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.AddTicketAddressReq;
import me.zalverel.hci.R;

public class EditTicketAddressTask extends BaseAsyncTask<AddTicketAddressReq> {

    public EditTicketAddressTask(Context context) {
        super(context, R.string.load_pay, true);
    }

    @Override
    protected HashMap<String, Object> doInBackground(AddTicketAddressReq... reqs) {
        // Only reqs[0] is sent, and executing with no request throws
        // ArrayIndexOutOfBoundsException.
        return User.getInstance().editticketaddress(reqs[0]);
    }

}
