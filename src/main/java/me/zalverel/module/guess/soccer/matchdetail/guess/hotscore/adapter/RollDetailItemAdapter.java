/*
 * Binds live odds for one group of options and briefly colours each changed odds value by
 * comparing it with an earlier snapshot passed in through setOldOpList. A flag of "1" shows an
 * option as closed, and any other flag shows it as open. A tap is debounced, counted as an
 * analytics event, and then forwarded through RollDetailItemListener only when the flag is "0" and
 * the login check passes. The parent adapter supplies both the snapshot and the listener before
 * binding.
 */
package me.zalverel.module.guess.soccer.matchdetail.guess.hotscore.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.obsalor.JEventUtils;

import java.util.HashMap;
import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.R;
import me.zalverel.utils.PageUtil;

public class RollDetailItemAdapter extends CommonListAdapter<SpListBean.OpListBean> {

    /**
     * The previous odds for the same group. When it is null, no change colouring happens.
     */
    private List<SpListBean.OpListBean> oldOpList;
    /**
     * Time of the last accepted tap, starting at -1, shared by all cells of this grid.
     */
    private long itemClickTime = -1;

    private Fragment fragment;

    public RollDetailItemAdapter(Context context, Fragment fragment, List<SpListBean.OpListBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
        this.fragment = fragment;
    }

    public void setOldOpList(List<SpListBean.OpListBean> oldOpList) {
        this.oldOpList = oldOpList;
    }

    @Override
    public void convert(final int position, final SpListBean.OpListBean item, ListViewHolder holder) {
        holder.setText(R.id.tv_label, item.getName());
        holder.setText(R.id.tv_labelVal, item.getOdds());

        holder.setOnClickListener(R.id.ll_bet, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps within 1000 ms of the last accepted one are dropped.
                if (itemClickTime > 0) {
                    if ((itemClickTime + 1000) >= System.currentTimeMillis()) {
                        return;
                    }
                }
                itemClickTime = System.currentTimeMillis();

                HashMap<String, String> map = new HashMap<>();
                map.put("guess_details_odds_id", item.getOid());
                JEventUtils.onCountEvent(mContext, "details_id_play_all", map);

                // Only "0" is selectable. A flag such as "2" is drawn as open but its taps are
                // ignored after being counted.
                if (!"0".equals(item.getFlag())) {
                    return;
                }
                if (PageUtil.isFragmentLogin(fragment, 0)) {
                    if (listener != null) {
                        listener.onSelectItem(position);
                    }
                }
            }
        });
        // Runs after the listener is set, so the colour reflects this bind's item and snapshot.
        setTextColor(holder, item, oldOpList);
    }

    private void setTextColor(final ListViewHolder holder, SpListBean.OpListBean item, List<SpListBean.OpListBean> oldOpList) {
        final String flag = item.getFlag();
        // Closed options skip the comparison and go straight to grey.
        if ("1".equals(flag)) {
            textColorByFlag(holder, flag);
        } else {
            if (oldOpList != null) {
                // The first snapshot entry with a non-empty oid equal to this item's oid is
                // compared. Both odds strings must parse as floats. For example, 1.85 rising to
                // 2.10 turns black and 2.10 falling to 1.85 turns green. Equal odds leave the
                // colour unchanged.
                for (SpListBean.OpListBean oldOp : oldOpList) {
                    String oid = oldOp.getOid();
                        if (!TextUtils.isEmpty(oid)){
                            if (oid.equals(item.getOid())) {
                                float oldOdds = Float.parseFloat(oldOp.getOdds());
                                float newOdds = Float.parseFloat(item.getOdds());
                                if (oldOdds < newOdds) {
                                    holder.setTextColor(R.id.tv_labelVal, mContext.getResources().getColor(R.color.black));
                                } else if (oldOdds > newOdds) {
                                    holder.setTextColor(R.id.tv_labelVal, mContext.getResources().getColor(R.color.green));
                                }
                                break;
                            }
                        }
                }
                // After one second, the change colour is replaced by the normal flag colour. This
                // also runs when no oid matched.
                holder.getView(R.id.tv_labelVal).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textColorByFlag(holder, flag);
                    }
                }, 1000);
            } else {
                textColorByFlag(holder, flag);
            }
        }
    }

    /**
     * The same colour rule used for the grid cells: grey with a white background for "1", and red
     * with the selector background otherwise.
     */
    private void textColorByFlag(ListViewHolder holder, String flag) {
        if ("1".equals(flag)) {
            holder.setTextColor(R.id.tv_labelVal, mContext.getResources().getColor(R.color.color_999999));
            holder.setBackgroundRes(R.id.ll_bet, R.color.white);
        } else {
            holder.setTextColor(R.id.tv_labelVal, mContext.getResources().getColor(R.color.red_D6332E));
            holder.setBackgroundRes(R.id.ll_bet, R.drawable.gv_one_selector);
        }
    }

    private RollDetailItemListener listener;

    public void setListener(RollDetailItemListener listener) {
        this.listener = listener;
    }

    public interface RollDetailItemListener {
        void onSelectItem(int position);
    }
}
