/*
 * Binds payment-way entries to list rows, each showing the entry's title and an image loaded from
 * its image field through GlideLoadUtils. A single flag lets the caller switch clicking on or off
 * for every row at once.
 */
package me.zalverel.module.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.PayWayResp;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

public class PayWayAdapter extends CommonAdapter<PayWayResp.DataBean> {
    private boolean itemEnabled = true;

    public void setItemEnabled(boolean isEnable) {
        this.itemEnabled = isEnable;
    }

    /**
     * Both this and isEnabled report the same flag, so turning it off blocks clicks on every row
     * whatever its position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return itemEnabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return itemEnabled;
    }

    public PayWayAdapter(Context context, List<PayWayResp.DataBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, PayWayResp.DataBean item, int position, View view) {
        holder.setText(R.id.tv_title, item.getTitle());
        GlideLoadUtils.getInstance().glideLoad(mContext, item.getImgs(), (ImageView) holder.getView(R.id.imgs));
    }
}
