/*
 * Lists the chosen visitors with name, phone and ID number, and gives each row a close icon and an
 * edit label. Taps on either control go to one listener together with the row's position. The
 * adapter holds no checked state and removes nothing itself. A close tap only reports the
 * position, so the row stays until the list is changed and the adapter notified.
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

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.VisitorHolder> implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<VisitorListResp.DataBean> visitorList;

    /**
     * May be null; taps are then dropped.
     */
    private OnCloseVisitorClickListener onCloseVisitorClickListener;

    public interface OnCloseVisitorClickListener {
        void onCloseClick(int position);

        void onEditClick(int position);
    }

    /**
     * Stores the list by reference, so edits to it by the caller show after a notify call.
     */
    public VisitorAdapter(Context context, LayoutInflater inflater, List<VisitorListResp.DataBean> visitorList, OnCloseVisitorClickListener onCloseVisitorClickListener) {
        this.context = context;
        this.inflater = inflater;
        this.visitorList = visitorList;
        this.onCloseVisitorClickListener = onCloseVisitorClickListener;
    }

    @Override
    public VisitorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_visitor_item, parent, false);
        VisitorHolder holder = new VisitorHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(VisitorHolder holder, int position) {
        // Guards against binding with no list; getItemCount already reports zero in that case.
        if (visitorList == null) return;
        // The same position tag goes on both controls so that onClick can report the row for
        // whichever one was tapped.
        holder.ivClose.setTag(position);
        holder.ivClose.setOnClickListener(this);
        holder.tvEdit.setTag(position);
        holder.tvEdit.setOnClickListener(this);
        holder.tvName.setText(visitorList.get(position).getName());
        // A null phone or ID number shows as the text null after its label.
        holder.tvPhone.setText("手机号  " + visitorList.get(position).getTel());
        holder.tvIdentity.setText("身份证  " + visitorList.get(position).getCodeNumber());
    }

    @Override
    public int getItemCount() {
        return visitorList == null ? 0 : visitorList.size();
    }

    /**
     * Caches the row's views once per inflation so binding does no lookups.
     */
    class VisitorHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvIdentity;
        ImageView ivClose;
        TextView tvEdit;

        public VisitorHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            tvIdentity = (TextView) view.findViewById(R.id.tvIdentity);
            ivClose = (ImageView) view.findViewById(R.id.ivClose);
            tvEdit = (TextView) view.findViewById(R.id.tvEdit);
        }
    }

    @Override
    public void onClick(View v) {
        // Chooses the callback by the tapped view's id; any other id falls through silently.
        switch (v.getId()) {
            case R.id.ivClose:
                if (onCloseVisitorClickListener != null) {
                    onCloseVisitorClickListener.onCloseClick((int) v.getTag());
                }
                break;
            case R.id.tvEdit:
                if (onCloseVisitorClickListener != null) {
                    onCloseVisitorClickListener.onEditClick((int) v.getTag());
                }
                break;
        }
    }
}
