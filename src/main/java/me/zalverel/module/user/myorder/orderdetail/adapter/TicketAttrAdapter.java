/*
 * Binds each ticket attribute bean to a list row, putting its title and content into two text
 * views and colouring the content from the bean's own colour string, or from a fixed default
 * colour resource when that string is null or empty.
 */
package me.zalverel.module.user.myorder.orderdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.TicketsOrderDetailResp;
import me.zalverel.hci.R;

public class TicketAttrAdapter extends CommonListAdapter<TicketsOrderDetailResp.DataBean.TicketDataBean.AttrListBean> {
    public TicketAttrAdapter(Context context, List<TicketsOrderDetailResp.DataBean.TicketDataBean.AttrListBean> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    public void convert(int position, TicketsOrderDetailResp.DataBean.TicketDataBean.AttrListBean bean, ListViewHolder holder) {
        holder.setText(R.id.tvTitle, bean.getTitle());
        holder.setText(R.id.tvContent, bean.getContent());
        if (TextUtils.isEmpty(bean.getContent_color())){
            //未指定颜色时使用默认颜色
            holder.setTextColorRes(R.id.tvContent, R.color.color_1A1A1A);
        }else {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException otherwise, so any non-empty value that reaches this line
            // must be in such a form.
            holder.setTextColor(R.id.tvContent, Color.parseColor(bean.getContent_color()));
        }
    }
}
