/*
 * Binds visitor beans to dialog rows that each show a checkbox, name, phone number and ID number.
 * Taps on the checkbox or the edit label go to a caller-supplied listener together with the row
 * position. The adapter never changes the beans itself. On every bind the checkbox state is
 * rebuilt from each bean's isChecked flag, so a tick only lasts across recycling once the bean is
 * updated and the adapter notified.
 */
package me.zalverel.module.store.goodsDetail.goodsComfirm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.resp.VisitorListResp;
import me.zalverel.hci.R;

public class DialogSelectVisitorAdapter extends RecyclerView.Adapter<DialogSelectVisitorAdapter.SelectHolder> implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<VisitorListResp.DataBean> visitorList;

    /**
     * May be null; onClick then ignores taps on both views.
     */
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onClickEdit(int position);

        void onCheckBox(int position);
    }

    /**
     * Keeps the caller's list reference, so changes made to that list appear after a notify call.
     */
    public DialogSelectVisitorAdapter(Context context, LayoutInflater inflater, List<VisitorListResp.DataBean> visitorList, OnClickListener onClickListener) {
        this.context = context;
        this.inflater = inflater;
        this.visitorList = visitorList;
        this.onClickListener = onClickListener;
    }

    @Override
    public SelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The RecyclerView attaches the row itself, hence attachToRoot is false; parent only
        // supplies layout params for the row root.
        View view = inflater.inflate(R.layout.dialog_visitor_item, parent, false);
        SelectHolder holder = new SelectHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectHolder holder, int position) {
        if (visitorList == null) return;
        // The adapter is the click listener for every row, so the position is stored as a tag for
        // onClick to tell rows apart.
        holder.tvEdit.setTag(position);
        holder.tvEdit.setOnClickListener(this);
        holder.cbVisitor.setTag(position);
        holder.cbVisitor.setOnClickListener(this);
        // Both branches are needed because holders are recycled: a ticked checkbox would otherwise
        // carry over into an unchecked visitor's row.
        if (visitorList.get(position).getIsChecked()) {
            holder.cbVisitor.setChecked(true);
        } else {
            holder.cbVisitor.setChecked(false);
        }
        holder.tvName.setText(visitorList.get(position).getName());
        // String concatenation turns a null phone or ID value into the text null after the label.
        holder.tvTel.setText("手机号  " + visitorList.get(position).getTel());
        holder.tvIdCard.setText("身份证  " + visitorList.get(position).getCodeNumber());
    }

    @Override
    public int getItemCount() {
        return visitorList == null ? 0 : visitorList.size();
    }

    /**
     * Looks up the five views once per inflated row so binding avoids repeated findViewById calls.
     */
    class SelectHolder extends RecyclerView.ViewHolder {

        CheckBox cbVisitor;
        TextView tvName;
        TextView tvTel;
        TextView tvIdCard;
        TextView tvEdit;

        public SelectHolder(View view) {
            super(view);
            cbVisitor = (CheckBox) view.findViewById(R.id.cbVisitor);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTel = (TextView) view.findViewById(R.id.tvTel);
            tvIdCard = (TextView) view.findViewById(R.id.tvIdCard);
            tvEdit = (TextView) view.findViewById(R.id.tvEdit);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, so taps on other views with this adapter as listener are ignored.
        switch (v.getId()) {
            case R.id.tvEdit:
                if (onClickListener != null) {
                    onClickListener.onClickEdit((int) v.getTag());
                }
                break;
            case R.id.cbVisitor:
                if (onClickListener != null) {
                    onClickListener.onCheckBox((int) v.getTag());
                }
                break;
        }
    }
}
