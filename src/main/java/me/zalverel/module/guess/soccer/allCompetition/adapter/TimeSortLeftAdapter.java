/*
 * Binds date entries to rows, showing the day with its total and the date beneath it. Checked rows
 * get dark text on white, unchecked rows grey text on the allmatch_left_bg_shape drawable, and the
 * divider view v is hidden in both cases.
 */
package me.zalverel.module.guess.soccer.allCompetition.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.TimelineResp;
import me.zalverel.hci.R;

public class TimeSortLeftAdapter extends CommonAdapter<TimelineResp.DataBean> {

    public TimeSortLeftAdapter(Context mContext, List<TimelineResp.DataBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final TimelineResp.DataBean bean, int position, View parent) {
        TextView tv_week = holder.getView(R.id.tv_week);
        TextView tv_time = holder.getView(R.id.tv_time);
        View v = holder.getView(R.id.v);
        View convertView = holder.getConvertView();

        // Each branch sets colours, background and divider visibility, since a recycled row keeps
        // the previous item's styling otherwise.
        if (bean.isChecked()){
            tv_week.setTextColor(mContext.getResources().getColor(R.color.color_1A1A1A));
            tv_time.setTextColor(mContext.getResources().getColor(R.color.color_1A1A1A));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            v.setVisibility(View.GONE);
        }else {
            tv_week.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            tv_time.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.allmatch_left_bg_shape));
            v.setVisibility(View.GONE);
        }
        // Day and total share one view: a day D with total 5 shows as "D (5)".
        holder.setText(R.id.tv_week, bean.getDay() + " ("+bean.getTotal() + ")");
        holder.setText(R.id.tv_time, bean.getDate());
    }
}
