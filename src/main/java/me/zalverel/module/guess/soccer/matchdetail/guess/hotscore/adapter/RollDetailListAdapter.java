/*
 * Binds one row per market, showing its name, notes, a type icon and a grid of options backed by a
 * new RollDetailItemAdapter. itemDataAll remembers the options last bound at each row position.
 * After setLocalUpdate(true), the next bind hands that remembered list to the child as its
 * comparison snapshot before the list is overwritten. Taps from a child are reported through
 * RollDetailListener as the row position plus the option index.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.R;
import me.zalverel.views.CustomGridView;

public class RollDetailListAdapter extends CommonListAdapter<SpListBean> {

    /**
     * When false, children get no snapshot, so odds are shown without change colouring.
     */
    private boolean updateItem = false;
    /**
     * The option list per row position. It is padded with null up to the highest bound position.
     */
    private List<List<SpListBean.OpListBean>> itemDataAll = new ArrayList<>();
    private Fragment fragment;

    public RollDetailListAdapter(Context context, Fragment fragment, List<SpListBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
        this.fragment = fragment;
    }

    public void setLocalUpdate(boolean updateItem) {
        this.updateItem = updateItem;
    }

    @Override
    public void convert(final int position, SpListBean item, ListViewHolder holder) {
        CustomGridView gvHot = (CustomGridView) holder.getView(R.id.gv_hot);
        List<SpListBean.OpListBean> op_list = item.getOp_list();
        // A null or empty option list hides the grid and leaves that position's remembered list
        // untouched.
        if (op_list != null && item.getOp_list().size() != 0) {
            gvHot.setVisibility(View.VISIBLE);
            if (item.getOp_list().size() == 3) {
                gvHot.setNumColumns(3);
            } else {
                gvHot.setNumColumns(2);
            }
            RollDetailItemAdapter adapter = new RollDetailItemAdapter(mContext, fragment, item.getOp_list(), R.layout.gridview_item_hot);
            // The snapshot is read before this bind's list is stored, so the child compares
            // against the previous bind rather than itself.
            if (updateItem && position < itemDataAll.size() && itemDataAll.get(position) != null) {
                // Only a list recorded at this position by an earlier bind is passed on.
                adapter.setOldOpList(itemDataAll.get(position));
            }

            // Pads with null so set() never goes out of range: the first bind at position 3 on an
            // empty list adds 4 nulls and then stores index 3.
            while (itemDataAll.size() <= position) {
                itemDataAll.add(null);
            }
            itemDataAll.set(position, item.getOp_list());
            adapter.setFirst(false);
            adapter.setListener(new RollDetailItemAdapter.RollDetailItemListener() {
                @Override
                public void onSelectItem(int xPosition) {
                    if (listener != null) {
                        listener.onSelected(position, xPosition);
                    }
                }
            });
            gvHot.setAdapter(adapter);
        } else {
            gvHot.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_listTitle, item.getName());
        holder.setText(R.id.tv_listNotes, item.getNotes());
        holder.getView(R.id.tv_listNotes).setSelected(true);
        // getSp must not be null, because a switch on a null String throws. Unknown types set no
        // icon.
        switch (item.getSp()) {
            case "Oddeven":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_oddeven);
                break;
            case "Overunder":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_overunder);
                break;
            case "Totalgoals":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_totalgoals);
                break;
            case "Win":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_win);
                break;
            case "WindrawwinF":
            case "Halffull":
            case "Windrawwin":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_vs);
                break;
            case "Correctscore":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_correctscore);
                break;
            case "Firstgoalteam":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_firstgoalteam);
                break;
            case "HFtotal":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_hftotal);
                break;
            case "Numbg":
                holder.setImageResource(R.id.imgHotType, R.drawable.hot_numbg);
                break;
            default:
                break;
        }
    }

    private RollDetailListener listener;

    public void setListener(RollDetailListener listener) {
        this.listener = listener;
    }

    public interface RollDetailListener {
        void onSelected(int position, int xPosition);
    }
}
