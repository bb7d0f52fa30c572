/*
 * Fills a grid with league checkboxes, one per LeagueListBean, each labelled with a shortened
 * league name and its getTotal() count. Binding restores the checkbox from the bean's choice flag.
 * Only the click listener reacts to the user: it writes the flag, sets the text colour, and calls
 * cbquanxuan when every bean is chosen or cbcancelquanxuan on uncheck. It then always reports
 * onCheckBoxChange with the grid position. Inside a grouped list this adapter is built anew per
 * row and its callbacks are forwarded outward.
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

import me.zalverel.bean.resp.LeagueFilterResp.DataBean;
import me.zalverel.hci.R;

/**
 * 描述：
 * filtrateGrid
 */
public class FiltrateGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<DataBean.LeagueListBean> mDatas;
    private LayoutInflater inflatert;
    /**
     * Shared across cells and recomputed by the scan after each check.
     */
    private boolean quanxuan;

    public FiltrateGridAdapter(Context mContext, List<DataBean.LeagueListBean> leagueList) {
        this.mContext = mContext;
        this.mDatas = leagueList;
        inflatert = LayoutInflater.from(mContext);
    }

    /**
     * Swaps the list only when both the current and the new list are non-null.
     */
    public void setDatas(List<DataBean.LeagueListBean> mDatas) {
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
    public Object getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GridHolder gridHolder;
        if (convertView == null) {
            // Inflated against the grid without attaching it, so the layout's params resolve
            // against the GridView while the grid adds the cell itself.
            convertView = inflatert.inflate(R.layout.item_all_filtrate, parent, false);
            gridHolder = new GridHolder();
            gridHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(gridHolder);
        } else {
            gridHolder = (GridHolder) convertView.getTag();
        }
        final DataBean.LeagueListBean dataBean = mDatas.get(position);

        String leagueName = dataBean.getLeagueName();
        // Needs a non-null league name. Names over 4 characters show 4 plus "...", so "Division"
        // with total 20 gives "Divi... (20)"; a short name like "Cup" with total 5 gives "Cup
        // (5)".
        if (leagueName.length()>4) {
            gridHolder.checkbox.setText(leagueName.substring(0,4)+"... (" + dataBean.getTotal() + ")");
        } else {
            gridHolder.checkbox.setText(dataBean.getLeagueName() + "  (" + dataBean.getTotal() + ")");
        }

        //恢复选中状态
        boolean choice = dataBean.isChoice();
        // This setChecked can safely fire the listener because the listener attached below does
        // nothing. The choice flag is changed only by clicks, not by binding.
        gridHolder.checkbox.setChecked(choice);
        // Replaces any listener a recycled cell still carries with one that ignores changes.
        gridHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });

        gridHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so this reads the state the
                // user just set.
                if (gridHolder.checkbox.isChecked()) {
                    gridHolder.checkbox.setTextColor(mContext.getResources().getColor(R.color.red_dark));
                    dataBean.setChoice(true);
                    // Stops at the first unchosen bean. quanxuan is true only when every bean in
                    // this grid is chosen, and only then is cbquanxuan called.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!mDatas.get(i).isChoice()) {
                            quanxuan = false;
                            break;
                        }
                        quanxuan = true;
                    }
                    if (quanxuan) {
                        if (iGridListener != null) {
                            iGridListener.cbquanxuan();
                        }
                    }
                } else {
                    dataBean.setChoice(false);
                    gridHolder.checkbox.setTextColor(mContext.getResources().getColor(R.color.colorblack));
                    if (iGridListener != null) {
                        iGridListener.cbcancelquanxuan();
                    }
                }
                // Sent after the select-all or cancel callback on every click, carrying this
                // grid's cell index.
                if (iGridListener != null) {
                    iGridListener.onCheckBoxChange(gridHolder.checkbox.isChecked(), position);
                }
            }
        });


        return convertView;
    }


    /**
     * Optional; it is null-checked before every call.
     */
    private IGridListener iGridListener;

    public interface IGridListener {

        void cbquanxuan();

        void cbcancelquanxuan();

        void onCheckBoxChange(boolean isChecked, int position);
    }

    public void setiGridListener(IGridListener iGridListener) {
        this.iGridListener = iGridListener;
    }

    /**
     * Caches the cell's checkbox as the view tag.
     */
    public class GridHolder {
        private CheckBox checkbox;
    }
}
