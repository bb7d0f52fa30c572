/*
 * Fills one list row per visitor of a ticket order with that visitor's name, mobile number and ID
 * card text, and hides the divider line under the last row only.
 */
package me.zalverel.module.user.myorder.orderdetail.adapter;

import android.content.Context;

import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.TicketsOrderDetailResp;
import me.zalverel.hci.R;

public class VisitorInfoAdapter extends CommonListAdapter<TicketsOrderDetailResp.DataBean.TicketDataBean.VisitorInfoBean> {
    public VisitorInfoAdapter(Context context, List<TicketsOrderDetailResp.DataBean.TicketDataBean.VisitorInfoBean> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    public void convert(int position, TicketsOrderDetailResp.DataBean.TicketDataBean.VisitorInfoBean bean, ListViewHolder holder) {
        holder.setText(R.id.tvName, bean.getName());
        holder.setText(R.id.tvMobile, bean.getMobile());
        holder.setText(R.id.tvIdcard, bean.getIdcard());
        // Both branches set visibility explicitly, so a row view that is reused after being the
        // last row gets its divider shown again; with getCount() of 3, positions 0 and 1 show the
        // line and position 2 hides it.
        if (position == getCount() - 1) {//最后一个
            holder.setVisible(R.id.line, false);
        } else {
            holder.setVisible(R.id.line, true);
        }
    }
}
