/*
 * Shows a list of report reasons, each row a name and a check box bound from ReportTypeBean list
 * items, and passes a tapped row's position to an OnCheckBoxClickListener. The adapter never
 * changes isChecked itself, so the listener has to update the bean and refresh the list before the
 * box changes.
 */
package me.zalverel.module.news.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import me.zalverel.bean.ReportTypeBean;
import me.zalverel.hci.R;

/**
 * 举报
 */
public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeAdapter.ReportTypeHolder> implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<ReportTypeBean.DataBean.ListBean> reportTypeList;

    public ReportTypeAdapter(Context context, LayoutInflater inflater, OnCheckBoxClickListener onCheckBoxClickListener) {
        this.context = context;
        this.inflater = inflater;
        this.onCheckBoxClickListener = onCheckBoxClickListener;
    }

    /**
     * Does not notify the RecyclerView, so callers must call a notify method afterwards; until a
     * list is set, getItemCount reports zero rows.
     */
    public void setReportTypeList(List<ReportTypeBean.DataBean.ListBean> reportTypeList) {
        this.reportTypeList = reportTypeList;
    }

    @Override
    public ReportTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.report_type_item, parent, false);
        return new ReportTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportTypeHolder holder, int position) {

        holder.tvReportType.setText(reportTypeList.get(position).getType_name());
        // The row's tag holds its position as an Integer, read back in onClick; it is rewritten on
        // every bind, so a recycled row always reports its current position.
        holder.rlReportType.setOnClickListener(this);
        holder.rlReportType.setTag(position);
        holder.cbReportType.setChecked(reportTypeList.get(position).isChecked());

    }

    @Override
    public int getItemCount() {
        return reportTypeList == null ? 0 : reportTypeList.size();
    }

    @Override
    public void onClick(View v) {
        // Only clicks from the rlReportType view reach the listener, and with a null listener a
        // tap does nothing.
        switch (v.getId()) {
            case R.id.rlReportType:
                if (onCheckBoxClickListener != null) {
                    onCheckBoxClickListener.onCheckBoxClick((Integer) v.getTag());
                }
            default:
                break;
        }
    }

    class ReportTypeHolder extends RecyclerView.ViewHolder {
        private TextView tvReportType;
        private CheckBox cbReportType;
        private View rlReportType;

        public ReportTypeHolder(View itemView) {
            super(itemView);
            tvReportType = (TextView) itemView.findViewById(R.id.tvReportType);
            cbReportType = (CheckBox) itemView.findViewById(R.id.cbReportType);
            rlReportType = itemView.findViewById(R.id.rlReportType);
        }
    }

    /**
     * Set only through the constructor and may be null.
     */
    private OnCheckBoxClickListener onCheckBoxClickListener;

    public interface OnCheckBoxClickListener {
        void onCheckBoxClick(int i);
    }

}
