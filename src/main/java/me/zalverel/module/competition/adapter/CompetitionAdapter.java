/*
 * Shows a list of MatchFiltrateResp.DataBean league entries as checkboxes, keeping each row's
 * checked state in the bean's choice flag. Binding restores that flag with the change listener
 * detached. A user toggle updates the flag and the red or black text colour. Checking one box
 * scans all beans and calls cbquanxuan when every one is chosen. Unchecking always calls
 * cbcancelquanxuan. The click listener then passes the current checked state and the row position
 * to onCheckBoxChange.
 */
package me.zalverel.module.competition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import me.zalverel.bean.resp.MatchFiltrateResp.DataBean;
import me.zalverel.hci.R;

/**
 * 描述：
 * 赛事
 */

public class CompetitionAdapter extends BaseAdapter {

    private String tag = "AreaAdapter";
    private Context mContext;
    private List<DataBean> mDatas;
    private LayoutInflater mInflater;
    /**
     * Shared across rows and overwritten by each scan that follows a check.
     */
    private boolean quanxuan;//全选


    public CompetitionAdapter(Context mContext, List<DataBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * The list is replaced only when both the current and the new list are non-null; a null on
     * either side leaves the adapter unchanged.
     */
    public void setDatas(List<DataBean> mDatas) {
        if (this.mDatas != null && mDatas != null) {
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Null when no list is set; otherwise List.get, which throws for an out-of-range position.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so root layout params from the layout file are not applied
            // against the list.
            convertView = mInflater.inflate(R.layout.screen_item, null);
            holder = new ViewHolder();
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DataBean matchBean = mDatas.get(position);
        String leagueName = matchBean.getLeagueName();
        // The name is read without a null check, so each bean needs a league name here. Names over
        // 7 characters become their first 7 plus "...", so a 10-character name shows 7 characters
        // and "...".
        if (leagueName.length() > 7) {
            holder.checkbox.setText(leagueName.substring(0, 7) + "...");
        } else {
            holder.checkbox.setText(leagueName);
        }

        //根据选中状态设置文字颜色
        boolean choice = matchBean.isChoice();
        if (choice) {
            holder.checkbox.setTextColor(mContext.getResources().getColor(R.color.red_dark));
        } else {
            holder.checkbox.setTextColor(mContext.getResources().getColor(R.color.colorblack));
        }
        // Removing the listener first lets setChecked restore this bean's state without firing a
        // listener left by the row's previous position.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(choice);
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    holder.checkbox.setTextColor(mContext.getResources().getColor(R.color.red_dark));
                    matchBean.setChoice(true);
                    // The loop ends at the first unchosen bean with quanxuan false. It is true
                    // only if the whole list is chosen; with all 3 of 3 chosen, cbquanxuan is
                    // called.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!mDatas.get(i).isChoice()) {
                            quanxuan = false;
                            break;
                        }
                        quanxuan = true;
                    }
                    if (quanxuan) {
                        if (iCompetitionListener != null) {
                            iCompetitionListener.cbquanxuan();
                        }
                    }
                } else {
                    matchBean.setChoice(false);
                    holder.checkbox.setTextColor(mContext.getResources().getColor(R.color.colorblack));
                    // Sent on every uncheck, including when not every item was chosen before.
                    if (iCompetitionListener != null) {
                        iCompetitionListener.cbcancelquanxuan();
                    }
                }
            }
        });
        // This runs after the checkbox has toggled and after onCheckedChanged, so the reported
        // isChecked() is the new state.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iCompetitionListener != null) {
                    iCompetitionListener.onCheckBoxChange(holder.checkbox.isChecked(), position);
                }
            }
        });


        return convertView;
    }

    /**
     * Optional; it is null-checked before each callback and read at event time.
     */
    private ICompetitionListener iCompetitionListener;

    public interface ICompetitionListener {

        void cbquanxuan();

        void cbcancelquanxuan();

        void onCheckBoxChange(boolean isChecked, int position);
    }

    public void setiCompetitionListener(ICompetitionListener iCompetitionListener) {
        this.iCompetitionListener = iCompetitionListener;
    }

    /**
     * Caches the row's checkbox as the view tag for recycled rows.
     */
    class ViewHolder {
        public CheckBox checkbox;
    }
}
