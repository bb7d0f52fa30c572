/*
 * Shows each visitor as a selectable name chip and reports a tap anywhere on a row to the listener
 * by position. A checked visitor gets the alternate background and a visible tick icon. Selection
 * is read from the beans at bind time and the adapter never toggles it. A tap therefore changes
 * the display only after the bean is updated and the adapter notified.
 */
package me.zalverel.module.store.goodsDetail.goodsComfirm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.VisitorListResp;
import me.zalverel.hci.R;

public class SelectVisitorAdapter extends RecyclerView.Adapter<SelectVisitorAdapter.SelectVisitorHolder> implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<VisitorListResp.DataBean> visitorList;

    private OnSelectVisitorClickListener onSelectVisitorClickListener;

    public interface OnSelectVisitorClickListener {
        void onSelectVisitorItemClick(int position);
    }

    public SelectVisitorAdapter(Context context, LayoutInflater inflater, List<VisitorListResp.DataBean> visitorList, OnSelectVisitorClickListener onSelectVisitorClickListener) {
        this.context = context;
        this.inflater = inflater;
        this.visitorList = visitorList;
        this.onSelectVisitorClickListener = onSelectVisitorClickListener;
    }

    @Override
    public SelectVisitorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.select_visitor_item, parent, false);
        SelectVisitorHolder holder = new SelectVisitorHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectVisitorHolder holder, int position) {
        // A null list gives zero items, so binding normally never reaches here with one.
        if (visitorList == null || holder == null) return;
        // The whole row is clickable, and its tag carries the position that onClick reports.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.tvName.setText(visitorList.get(position).getName());
        // Background and icon are set in both branches so that a recycled row does not keep a
        // previous visitor's highlight.
        if (visitorList.get(position).getIsChecked()) {
            holder.tvName.setBackground(context.getResources().getDrawable(R.drawable.radius_3_width_2_ff2c9ef7_shape));
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            holder.tvName.setBackground(context.getResources().getDrawable(R.drawable.radius_3_width_2_ffe3e9ef_shape));
            // GONE rather than INVISIBLE, so an unchecked row reserves no space for the icon.
            holder.ivSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return visitorList == null ? 0 : visitorList.size();
    }

    class SelectVisitorHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        ImageView ivSelect;

        public SelectVisitorHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing.
        if (onSelectVisitorClickListener != null) {
            onSelectVisitorClickListener.onSelectVisitorItemClick((int) v.getTag());
        }
    }
}
