/*
 * Binds each league entry to a list row, showing its name, its total and its icon, and styles the
 * row by the entry's checked flag. Checked rows get dark text, a white background and a hidden
 * divider view; unchecked rows get grey text, a light grey background and a visible divider.
 */
package me.zalverel.module.guess.soccer.allCompetition.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.zalverel.adapter.CommonAdapter;
import me.zalverel.adapter.ViewHolder;
import me.zalverel.bean.resp.MatchsListResp;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

public class MatchSortLeftAdapter extends CommonAdapter<MatchsListResp.DataBean> {

    public MatchSortLeftAdapter(Context mContext, List<MatchsListResp.DataBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final MatchsListResp.DataBean info, int position, View parent) {
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_total = holder.getView(R.id.tv_total);
        View convertView = holder.getConvertView();
        View v = holder.getView(R.id.v);

        // Both branches set every styled property, because a recycled row view keeps whatever
        // colours and visibility the previous item left on it.
        if (info.isChecked()){
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_1A1A1A));
            tv_total.setTextColor(mContext.getResources().getColor(R.color.color_1A1A1A));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            v.setVisibility(View.GONE);
        }else {
            tv_name.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            tv_total.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_F3F3F3));
            v.setVisibility(View.VISIBLE);
        }

        holder.setText(R.id.tv_name, info.getName());
        // The total is wrapped with a leading space and parentheses, so a total of 12 shows as "
        // (12)" after the name.
        holder.setText(R.id.tv_total, " ("+info.getTotal()+")");

        GlideLoadUtils.getInstance().glideLoad(mContext, info.getIcon(), (CircleImageView) holder.getView(R.id.img_icon));
    }
}
