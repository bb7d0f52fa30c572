/*
 * Shows each league as a checkbox with its event count, and writes each tick back into that
 * league's choice flag. getView binds the flag to the checkbox, then attaches a checked-change
 * listener that updates the flag and colour and works out whether every league is now chosen, plus
 * a click listener that reports the new state and position. The registered IGridListener receives
 * these events; with none set, only the data and colours change.
 */
package me.zalverel.module.guess.soccer.rollball_series.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import me.zalverel.bean.resp.LeagueListResp;
import me.zalverel.hci.R;

public class RollSeriesHotFiltrateAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflatert;
    /**
     * Shared with the listeners made in getView, which read and write the choice flag of its items
     * directly.
     */
    private List<LeagueListResp.DataBean.LeagueListBean> mDatas;
    /**
     * Whether every league is chosen, recomputed only when a box is ticked.
     */
    private boolean quanxuan;
    public RollSeriesHotFiltrateAdapter(Context context, List<LeagueListResp.DataBean.LeagueListBean> data) {
        this.mContext = context;
        this.mDatas = data;
        inflatert = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored, and so is any list while the adapter still holds null; in both cases
     * the current data stays.
     */
    public void setDatas(List<LeagueListResp.DataBean.LeagueListBean> list) {
        if (this.mDatas == null || list == null) {
            return;
        }
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GridHolder holder;
        if (convertView == null) {
            convertView = inflatert.inflate(R.layout.item_all_filtrate, parent, false);
            holder = new GridHolder();
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        LeagueListResp.DataBean.LeagueListBean leagueListBean = mDatas.get(position);
        String itemName = leagueListBean.getName();
        // Names longer than five characters are cut to five plus an ellipsis and one space before
        // the count, e.g. "Premier League" with 12 events shows "Premi... (12)", while "Serie"
        // shows "Serie  (12)" with two spaces.
        if (itemName.length() > 5) {
            itemName = itemName.substring(0, 5) + "...";
            holder.checkbox.setText(itemName + " " + "(" + leagueListBean.getEvent_total() + ")");
        } else {
            holder.checkbox.setText(leagueListBean.getName() + "  " + "(" + leagueListBean.getEvent_total() + ")");
        }
        boolean isSelected = leagueListBean.isChoice();
        // A recycled view may still carry the listener of another row, so removing it first keeps
        // setChecked from writing this row's state into that row's item.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(isSelected);
        holder.checkbox.setTextColor(mContext.getResources().getColor(isSelected ? R.color.red_dark : R.color.colorblack));
        final GridHolder finalHolder = holder;
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    finalHolder.checkbox.setTextColor(mContext.getResources().getColor(R.color.red_dark));
                    mDatas.get(position).setChoice(true);
                    // Stops at the first unchosen league, leaving false, and ends true only if
                    // every league is chosen; e.g. with three leagues and two chosen, ticking the
                    // third gives true.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!mDatas.get(i).isChoice()) {
                            quanxuan = false;
                            break;
                        } else {
                            quanxuan = true;
                        }
                    }
                    if (quanxuan) {
                        if (iGridListener != null) {
                            iGridListener.cbquanxuan();
                        }
                    }
                }else {
                    // Any untick reports a cancelled select-all, whether or not all were selected
                    // before.
                    mDatas.get(position).setChoice(false);
                    finalHolder.checkbox.setTextColor(mContext.getResources().getColor(R.color.colorblack));
                    if (iGridListener != null) {
                        iGridListener.cbcancelquanxuan();
                    }
                }
            }
        });
        // CheckBox toggles its state before calling click listeners, so isChecked here is already
        // the state after the tap.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iGridListener != null) {
                    iGridListener.onCheckBoxChange(finalHolder.checkbox.isChecked(), position);
                }
            }
        });
        return convertView;
    }

    public class GridHolder {
        private CheckBox checkbox;
    }

    /**
     * Optional receiver of tick and select-all events; each call site checks it for null.
     */
    private IGridListener iGridListener;

    public void setiGridListener(IGridListener iGridListener) {
        this.iGridListener = iGridListener;
    }
    public interface IGridListener {
        /** CheckBox状态切换 */
        void onCheckBoxChange(boolean ischeck, int position);

        /** 全选 */
        void cbquanxuan();

        /** 取消全选 */
        void cbcancelquanxuan();
    }
}
