/*
 * Betting-slip dialog for in-play selections. It keeps its own list of chosen options, shows them
 * through RollBallBettingAdapter, and recalculates the total stake and maximum return whenever a
 * stake changes or an option is removed. Confirming checks the stakes against the user's gold and
 * the stake rules, then sends the valid options through rollSeriesBet. While created it listens on
 * EventBus for MQTT messages and updates the odds of matching options. Deleting options or closing
 * the dialog is passed on to listener so the caller's selection stays in step.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.obsalor.JEventUtils;
import com.valradex.MQTTMessage;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.req.InplayParmas;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.rollball_series.adapter.RollBallBettingAdapter;
import me.zalverel.utils.MoneyBallConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RollBallBettingDialog extends BaseBettingDialog implements RollBallBettingAdapter.RollBallListener, View.OnClickListener {


    /**
     * Filled by setmData, which reuses this list object so the adapter keeps the same reference.
     */
    private List<RollBallBettingResp> mData = new ArrayList<>();

    private RollBallBettingAdapter adapter;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws when the same object registers twice, hence the check. It is paired with
        // the unregister in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * A null list is ignored, leaving the previous items and matchDetail unchanged.
     */
    public void setmData(List<RollBallBettingResp> mData, boolean matchDetail) {
        if (mData != null) {
            this.mData.clear();
            this.mData.addAll(mData);
            this.matchDetail = matchDetail;
        }

    }

    @Override
    protected void init() {
        super.init();
        // Totals are filled in once the base views exist.
        setMoneyAndObtain();
    }

    @Override
    public void initAdapter() {
        adapter = new RollBallBettingAdapter(getContext(), mData, goldBeans);
        adapter.setRollBallListener(this);
        lvBet.setAdapter(adapter);
        tvSize.setText(mData.size() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBetting:
                //下注
                bet();
                break;
            case R.id.tvClose:
                dismiss();

                break;
            case R.id.tvDelAll:
                // Clears the caller's selection and this list, refreshes the list, then closes the
                // dialog; onDismiss clears again, which does no harm on an empty list.
                deleteAll();
                adapter.notifyDataSetChanged();
                dismiss();

                break;
        }
    }

    /**
     * Sends only options with a real stake. A stake below 100 or not a multiple of 100 cancels the
     * whole bet.
     */
    private void bet() {

        if (mData == null || mData.size() == 0) {
            return;
        }
        // Disabled to block repeated taps, and re-enabled on every path that does not submit.
        llBetting.setEnabled(false);

        // The shown total is compared with the user's gold; for example, 500 gold against a total
        // of 600 sends the user to MainActivity instead of betting.
        if (goldBeans < Integer.valueOf(tvThisTimeBetNum.getText().toString())) {

            llBetting.setEnabled(true);
            dismiss();

            // Posts CurrentFragmentEvent(3) before MainActivity is started.
            EventBus.getDefault().post(new CurrentFragmentEvent(3));

            startActivity(new Intent(getContext(), MainActivity.class));
            return;
        }

        boolean isBet = false;
        InplayParmas inplayParmas = new InplayParmas();
        UserReq userReq = new UserReq();
        inplayParmas.setCtx(userReq);

        List<InplayParmas.OptionBean> opList = new ArrayList<>();
        //判断是否有下注
        InplayParmas.OptionBean optionBean;
        for (RollBallBettingResp resp : mData) {
            String money = resp.getMoney();
            // Entries whose stake is "0" or still the hint text are skipped as not bet.
            if (money.equals("0") || money.equals(getContext().getString(R.string.bet_hint))) {
                continue;
            }
            // For example, "50" triggers bet_hint5 and "250" triggers bet_hint6 (250 % 100 = 50).
            // Either case empties opList and stops the loop, so a partial slip is never sent.
            if (Integer.valueOf(money) < 100) {
                toast(R.string.bet_hint5);
                opList.clear();
                isBet = false;
                break;
            }

            int intMoney = Integer.valueOf(money);
            if (intMoney % 100 != 0) {
                toast(R.string.bet_hint6);
                opList.clear();
                isBet = false;
                break;
            }


            isBet = true;

            optionBean = new InplayParmas.OptionBean();
            optionBean.setEvent_id(resp.getEvent_id());
            optionBean.setOp_id(resp.getOp_id());
            optionBean.setOp(resp.getOp());
            optionBean.setSp(resp.getSp());
            optionBean.setHeader(resp.getHeader());
            optionBean.setAmount(resp.getMoney());
            opList.add(optionBean);
        }


        // Any collected option with a blank amount blocks submission.
        for (InplayParmas.OptionBean bean : opList) {
            if ("".equals(bean.getAmount())) {
                isBet = false;
                toast(R.string.bet_hint2);
                break;
            }
        }


        inplayParmas.setOp_list(opList);

        if (isBet) {
            JEventUtils.onCountEvent(getContext(), "details_id_play_confirm");
            rollSeriesBet(MoneyBallConstant.BetInplay, inplayParmas, "roll");
        } else {
            llBetting.setEnabled(true);
            toast(R.string.bet_hint2);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the dialog in any way discards the selection here and in listener, so it must be
        // refilled through setmData before it is shown again.
        deleteAll();
        super.onDismiss(dialog);
    }


    @Override
    protected void deleteAll() {
        if (listener != null) {
            listener.deleteAll();
        }
        mData.clear();
    }

    @Override
    public void onclickIsOn(int position, boolean isOn) {
        for (int j = 0; j < mData.size(); j++) {
            if (position == j) {
                mData.get(j).setOn(isOn);
            } else {
                mData.get(j).setOn(false);
            }
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDeleteItem(int position) {
        if (listener != null) {
            // The caller is told first, because the op_id is read from the item before it is
            // removed.
            listener.deleteItem(mData.get(position).getOp_id());
        }
        mData.remove(position);
        adapter.notifyDataSetChanged();
        // The dialog closes once the last option is removed, and the totals and count are still
        // updated.
        if (mData.size() == 0) {
            dismiss();
        }
        setMoneyAndObtain();
        tvSize.setText(mData.size() + "");
    }

    @Override
    public void onBackObtain(int position, String obtain, String money) {
        mData.get(position).setObtain(obtain);
        mData.get(position).setMoney(money);
        adapter.notifyDataSetChanged();
        setMoneyAndObtain();
    }

    /**
     * Adds up stakes and returns as longs over items that have a real stake. For example, stakes
     * "200" and "0" with returns "380" and "150" give 200 and 380. The button text then says
     * whether the user's gold covers the total.
     */
    private void setMoneyAndObtain() {
        String sumMoney = "0";
        String sumObtain = "0";

        for (RollBallBettingResp resp : mData) {
            String money = resp.getMoney();
            String obtain = resp.getObtain();
            if (!money.equals("0") && !money.equals(getContext().getString(R.string.bet_hint))) {
                sumObtain = (Long.valueOf(sumObtain) + Long.valueOf(obtain)) + "";
                sumMoney = (Long.valueOf(sumMoney) + Long.valueOf(money)) + "";
            }
        }
        tvThisTimeBetNum.setText(sumMoney);
        tvMaxReturnNum.setText(sumObtain);
        if (goldBeans < Long.valueOf(sumMoney)) {
            tvBetting.setText(R.string.no_jindou);
        } else {
            tvBetting.setText(R.string.confirm_bet);
        }

    }


    @Subscribe
    public void MQTTMsgEvent(MQTTMessage event) {
        String message = event.getMessage();
        Gson gson = new Gson();
        SpListBean spListBean = gson.fromJson(message, SpListBean.class);
        if (spListBean != null) {
            for (int i = 0; i < mData.size(); i++) {
                RollBallBettingResp leaguePlayListResp = mData.get(i);
                if (event.getTopic().equals(String.format("soccer/inplay/%s/odds", leaguePlayListResp.getEvent_id()))) {

                    List<SpListBean.OpListBean> op_list = spListBean.getOp_list();
                    // A match with no option list returns at once, so the list is not refreshed
                    // for that message.
                    if (op_list == null) {
                        return;
                    }
                    for (SpListBean.OpListBean bean : op_list) {
                        if (bean.getOid().equals(leaguePlayListResp.getOp_id())) {
                            String odds = bean.getOdds();
                            mData.get(i).setOdds(odds);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
