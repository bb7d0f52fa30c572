/*
 * Sends an UpdateTicketCheckedReq through User.updataticketchecked in the background and returns
 * the map that call produces.
 */
package me.zalverel.module.store.async;

import android.content.Context;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.bean.req.UpdateTicketCheckedReq;
import me.zalverel.hci.R;

public class UpdateTicketAddressListTask  extends BaseAsyncTask<UpdateTicketCheckedReq> {

    public UpdateTicketAddressListTask(Context context) {
        super(context, R.string.load_pay, true);
    }

    @Override
    protected HashMap<String, Object> doInBackground(UpdateTicketCheckedReq... reqs) {
        // Only reqs[0] is sent, and executing with no request throws
        // ArrayIndexOutOfBoundsException.
        return User.getInstance().updataticketchecked(reqs[0]);
    }

}
