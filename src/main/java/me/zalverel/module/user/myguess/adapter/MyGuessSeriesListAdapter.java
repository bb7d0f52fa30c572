/*
 * Renders the list of series guess orders, where the MultiTypeSupport passed in chooses the layout
 * for each item. An item is a no-data placeholder, a no-more-data footer with nothing to bind, or
 * an order whose main record fills the row and whose sub-entries fill an inner RecyclerView. The
 * static MyGuessMainActivity.share flag and count field are shared with the activity. In share
 * mode, taps on the checkbox, the row or a sub-entry toggle the item's check flag and post a
 * ShareCountEvent, and no new item can be checked once count reaches 10. Outside share mode, row
 * and sub-entry taps open the order's detail screen.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import me.zalverel.adapter.CommonRecyclerAdapter;
import me.zalverel.adapter.MultiTypeSupport;
import me.zalverel.adapter.ViewHolderRv;
import me.zalverel.bean.event.ShareCountEvent;
import me.zalverel.bean.resp.MyGuessListResp;
import me.zalverel.hci.R;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessSeriesDetailActivity;
import me.zalverel.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class MyGuessSeriesListAdapter extends CommonRecyclerAdapter<MyGuessListResp.DataBean.OrderListBean> {
    /**
     * Drawable and string resource for the no-data placeholder; -1 leaves the layout's own image
     * or text in place.
     */
    private int imgId;
    private int textId;

    public MyGuessSeriesListAdapter(Context context, List<MyGuessListResp.DataBean.OrderListBean> mData, int imgId, int textId, MultiTypeSupport<MyGuessListResp.DataBean.OrderListBean> mMultiTypeSupport) {
        super(context, mData, mMultiTypeSupport);
        this.imgId = imgId;
        this.textId = textId;
    }


    @Override
    public void convert(ViewHolderRv holder, final MyGuessListResp.DataBean.OrderListBean item) {
        // The no-data check comes first, then no-more-data, and only a normal order reaches
        // getMain, so placeholder items need no main record.
        if (item.isNoData()) {//没有数据
            if (imgId != -1) {
                holder.setImageResource(R.id.imgNoData, imgId);
            }
            if (textId != -1) {
                holder.setText(R.id.textNoData, textId);
            }

        } else if (item.isNoMoreData()) {//没有更多数据
        } else {//正常数据

            final MyGuessListResp.DataBean.OrderListBean.MainBean main = item.getMain();
            holder.setText(R.id.tvOpName, main.getOp_name());
            holder.setText(R.id.tvAmount_bet, "投注金豆:" + main.getAmount_bet() + "豆");
            //编码
            holder.setText(R.id.tvOrderSn, main.getOrder_sn());
            holder.setText(R.id.tvGuessTime, TimeUtils.getStrTimeYs(main.getBetting_time(),true));

            // status_check picks the status text and amount line. "0" shows the check-status text
            // with the maximum win. "1" shows the order status text, with the maximum win when
            // status is "0" and the actual win otherwise. Any other value shows the check-status
            // text with "--" as the amount.
            String status_check = main.getStatus_check();
            if ("0".equals(status_check)) {
                holder.setText(R.id.tvStatus, main.getStatus_check_str());
                holder.setText(R.id.tvSlipper, R.string.amount_max_win);
                holder.setText(R.id.tvAmount_win, main.getAmount_max_win() + "豆");
            } else if ("1".equals(status_check)) {
                holder.setText(R.id.tvStatus, main.getStatus_str());
                if ("0".equals(main.getStatus())) {
                    holder.setText(R.id.tvSlipper, R.string.amount_max_win);
                    holder.setText(R.id.tvAmount_win, main.getAmount_max_win() + "豆");
                } else {
                    holder.setText(R.id.tvSlipper, R.string.amount_win2);
                    holder.setText(R.id.tvAmount_win, main.getAmount_win() + "豆");

                    if ("1".equals(main.getStatus()) || "4".equals(main.getStatus())) {
                        holder.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.red_D6332E));
                    } else {
                        holder.setTextColor(R.id.tvStatus, mContext.getResources().getColor(R.color.defaultGrayText6));
                    }
                }
            } else {
                holder.setText(R.id.tvStatus, main.getStatus_check_str());
                holder.setText(R.id.tvSlipper, R.string.amount_win2);
                holder.setText(R.id.tvAmount_win, "--");
            }

            // Captured so that a tap on a sub-entry can update this checkbox through setJump.
            final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_share);
            List<MyGuessListResp.DataBean.OrderListBean.SubBean> sub = item.getSub();
            if (sub != null && sub.size() > 0) {
                // A new inner adapter is built on every bind, so its click listener closes over
                // the current item and checkbox rather than those of an earlier binding.
                RecyclerView rvSub = (RecyclerView) holder.getView(R.id.rvSub);
                rvSub.setLayoutManager(new LinearLayoutManager(mContext));
                MyGuessSeriesItemListAdapter adapter = new MyGuessSeriesItemListAdapter(mContext, sub, R.layout.my_guess_item_ii);
                adapter.setRollSeriesItemListener(new MyGuessSeriesItemListAdapter.RollSeriesItemListener() {
                    @Override
                    public void onItemClick() {
                        setJump(item, checkBox);
                    }
                });
                rvSub.setAdapter(adapter);
            } else {
                ((RecyclerView) holder.getView(R.id.rvSub)).setAdapter(null);
            }
            // The checkbox is shown only in share mode, so its own click listener is reachable
            // only then.
            if (MyGuessMainActivity.share) {
                holder.setVisibility(R.id.cb_share, true);
            } else {
                holder.setVisibility(R.id.cb_share, false);
            }

            // When isShowTop is false the date header is hidden and a spacer view takes its place.
            if (main.isShowTop()) {
                holder.setVisibility(R.id.textTimeLine, true);
                holder.setVisibility(R.id.viewSeat, false);
            } else {
                holder.setVisibility(R.id.textTimeLine, false);
                holder.setVisibility(R.id.viewSeat, true);
            }
            //竞猜时间
            holder.setText(R.id.textTimeLine, main.getBetting_timeYMD());
            CheckBox cb = (CheckBox) holder.getView(R.id.cb_share);
            // Checked state comes from the item, not the view, so a reused row shows the right
            // state for the order it now holds.
            cb.setChecked(item.isCheck());
            setOnclick(holder, item);
        }
    }

    private void setOnclick(final ViewHolderRv viewHolderRv, final MyGuessListResp.DataBean.OrderListBean item) {
        final CheckBox checkBox = (CheckBox) viewHolderRv.getView(R.id.cb_share);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already flipped itself when onClick runs. Example: count is 10
                // and an unchecked item is tapped, so the box is set back to unchecked and no
                // event is posted. count is only read here.
                if (!item.isCheck()) {
                    if (MyGuessMainActivity.count >= 10) {
                        checkBox.setChecked(false);
                        return;
                    }
                    item.setCheck(true);
                    EventBus.getDefault().post(new ShareCountEvent(true, 1));
                } else {
                    item.setCheck(false);
                    EventBus.getDefault().post(new ShareCountEvent(false, 1));
                }

            }
        });
        viewHolderRv.getView(R.id.llMatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setJump(item, checkBox);

            }
        });
    }

    /**
     * In share mode this does the same toggle as the checkbox listener, and it also sets the
     * checkbox, because a tap on the row does not flip it. At the cap it returns with nothing
     * changed. Outside share mode it starts MyGuessSeriesDetailActivity with the order number
     * under the "orderSn" extra.
     */
    private void setJump(MyGuessListResp.DataBean.OrderListBean item, CheckBox checkBox) {

        if (MyGuessMainActivity.share) {
            if (!item.isCheck()) {
                if (MyGuessMainActivity.count >= 10) {
                    return;
                }
                item.setCheck(true);
                EventBus.getDefault().post(new ShareCountEvent(true, 1));
                checkBox.setChecked(true);

            } else {
                item.setCheck(false);
                EventBus.getDefault().post(new ShareCountEvent(false, 1));
                checkBox.setChecked(false);
            }
        } else {
            Intent intent = new Intent(mContext, MyGuessSeriesDetailActivity.class);
            intent.putExtra("orderSn", item.getMain().getOrder_sn());
            mContext.startActivity(intent);
        }
    }
}
