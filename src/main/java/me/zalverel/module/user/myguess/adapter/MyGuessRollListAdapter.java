/*
 * Binds rolling guess orders (OrderListBean) to RecyclerView rows through CommonRecyclerAdapter
 * and its MultiTypeSupport. An item can be a sentinel. A no-data item gets only the configured
 * image and text, and a no-more-data item is left as its layout draws it. Real orders take their
 * fields from getMain(). In share mode a checkbox appears, its state is stored on the item, and
 * each change is posted as a ShareCountEvent; outside share mode, tapping the match area opens
 * MyGuessRollDetailActivity.
 */
package me.zalverel.module.user.myguess.adapter;

import android.content.Context;
import android.content.Intent;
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
import me.zalverel.module.user.myguess.guessDetail.MyGuessRollDetailActivity;
import me.zalverel.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class MyGuessRollListAdapter extends CommonRecyclerAdapter<MyGuessListResp.DataBean.OrderListBean> {
    /**
     * imgId and textId are resources for the no-data row; -1 leaves that part of the layout
     * untouched.
     */
    private int imgId;
    private int textId;

    public MyGuessRollListAdapter(Context context, List<MyGuessListResp.DataBean.OrderListBean> data, int imgId,
            int textId, MultiTypeSupport<MyGuessListResp.DataBean.OrderListBean> multiTypeSupport) {
        super(context, data, multiTypeSupport);
        this.imgId = imgId;
        this.textId = textId;
    }

    @Override
    public void convert(ViewHolderRv holder, final MyGuessListResp.DataBean.OrderListBean item) {
        //判断是否是IsNoData类型或是IsNoMoreData
        if (item.isNoData()) {
            // -1 means no override, so the layout's own image or text stays.
            if (imgId != -1)
                holder.setImageResource(R.id.imgNoData, imgId);
            if (textId != -1)
                holder.setText(R.id.textNoData, textId);
            return;
        } else if (item.isNoMoreData()) {
            return;
        }

        // Every field below comes from the order's main bean.
        MyGuessListResp.DataBean.OrderListBean.MainBean main = item.getMain();

        holder.setText(R.id.tvScore, "当前比分 " + main.getBetting_score());
        holder.setText(R.id.textMatchRanks, main.getHome_team() + " VS " + main.getAway_team());
        holder.setText(R.id.textResult, main.getOp_name());
        // An empty draw result is shown as "--".
        String winItemName = main.getDraw_result();
        if (!winItemName.equals(""))
            holder.setText(R.id.textWinItemName, winItemName);
        else
            holder.setText(R.id.textWinItemName, "--");

        // Amount, the 金豆 unit, "@" and the odds, e.g. 100 and 1.85 give "100金豆 @1.85".
        holder.setText(R.id.textGoldCount, main.getAmount_bet() + "金豆 @" + main.getOp_odds());
        holder.setText(R.id.tvOrderSn, main.getOrder_sn());
        holder.setText(R.id.tvGuessTime, TimeUtils.getStrTimeYH1(main.getBetting_time(), true));
        holder.setText(R.id.tvGuessRoundName, main.getSp_name());
        // Status "1" is drawn in red, and every other status in gray.
        if (main.getStatus().equals("1"))
            holder.setTextColor(R.id.textResultStatus, mContext.getResources().getColor
                    (R.color.red_D6332E));
        else
            holder.setTextColor(R.id.textResultStatus, mContext.getResources().getColor
                    (R.color.defaultGrayText6));

        // A status_check of "0" or "2" takes precedence and shows its own text. Otherwise status
        // "0" or "2" shows status_str alone, and any other status appends "+" and the won amount,
        // e.g. an amount_win of 200 adds "+200".
        String statusCheck = main.getStatus_check();
        if ("0".equals(statusCheck) || "2".equals(statusCheck)) {
            holder.setText(R.id.textResultStatus, main.getStatus_check_str());
        } else {
            if ("0".equals(main.getStatus()) || "2".equals(main.getStatus())) {
                holder.setText(R.id.textResultStatus, main.getStatus_str());
            } else {
                holder.setText(R.id.textResultStatus, main.getStatus_str() + "+" + main.getAmount_win());
            }
        }

        //分享赛事
        if (MyGuessMainActivity.share)
            holder.setVisibility(R.id.cb_share, true);
        else
            holder.setVisibility(R.id.cb_share, false);

        // Items flagged to show the top header display the date label and hide the spacer, and the
        // others do the reverse.
        if (main.isShowTop()) {
            holder.setVisibility(R.id.textTimeLine, true);
            holder.setVisibility(R.id.viewSeat, false);
        } else {
            holder.setVisibility(R.id.textTimeLine, false);
            holder.setVisibility(R.id.viewSeat, true);
        }

        holder.setText(R.id.textTimeLine, main.getBetting_timeYMD());
        // The box state is restored from the item before the listeners are attached; setChecked
        // does not fire an OnClickListener, so no event is posted.
        CheckBox cbShare = (CheckBox) holder.getView(R.id.cb_share);
        cbShare.setChecked(item.isCheck());
        setOnclick(holder, item);
    }

    /**
     * Listeners are rebuilt on every bind so they refer to the item this holder currently shows.
     */
    private void setOnclick(final ViewHolderRv holder, final MyGuessListResp.DataBean.OrderListBean item) {
        final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_share);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isCheck()) {
                    // At 10 or more shared selections a new selection is refused and the
                    // self-toggled box is unchecked again; deselecting has no limit.
                    if (MyGuessMainActivity.count >= 10) {
                        checkBox.setChecked(false);
                        return;
                    }
                    item.setCheck(true);
                    // The event carries the flag and the constant 1, for both selecting and
                    // deselecting.
                    EventBus.getDefault().post(new ShareCountEvent(true, 1));
                } else {
                    item.setCheck(false);
                    EventBus.getDefault().post(new ShareCountEvent(false, 1));
                }
            }
        });

        holder.getView(R.id.ll_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setJump(item, checkBox);
            }
        });
    }

    /**
     * In share mode, a tap on the match area toggles the same item flag and posts the same event
     * as the checkbox, then sets the box to match, since the tap did not toggle it; at the cap it
     * does nothing.
     */
    private void setJump(final MyGuessListResp.DataBean.OrderListBean item, CheckBox checkBox) {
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
            //滚球竞猜详情
            Intent intent = new Intent(mContext, MyGuessRollDetailActivity.class);
            // The detail screen receives the order serial number under "orderSn".
            intent.putExtra("orderSn", item.getMain().getOrder_sn());
            mContext.startActivity(intent);
        }
    }

}
