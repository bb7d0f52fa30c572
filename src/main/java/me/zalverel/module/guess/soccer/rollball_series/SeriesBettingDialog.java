/*
 * Runs the combination (串) betting dialog. mData holds the picked options as type-0 rows, one
 * type-1 row with no select bean, and type-2 rows for the chosen combinations, each sharing a
 * pick's SeriesSelectBean. setmData supplies the picks, and initAdapter appends the type-1 row
 * plus a default combination for the last pick. SeriesBettingAdapter calls back through the
 * listener methods, which edit mData and redraw; onBackObtain and onSelect also recompute the
 * totals in setMoneyAndObtain. bet validates the chosen combination stakes and packs them, with
 * every pick, into one CombRequest sent through rollSeriesBet.
 */
package me.zalverel.module.guess.soccer.rollball_series;

import android.content.Intent;
import android.view.View;

import com.obsalor.JEventUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.SeriesSelectBean;
import me.zalverel.bean.req.CombRequest;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.SeriesBettingResp;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.rollball_series.adapter.SeriesBettingAdapter;
import me.zalverel.module.pop.NewBetInputResultFragment;
import me.zalverel.utils.CombinationUtils;
import me.zalverel.utils.MoneyBallConstant;

import org.greenrobot.eventbus.EventBus;

/**
 * 串串下注对话框
 */
public class SeriesBettingDialog extends BaseBettingDialog implements SeriesBettingAdapter.SeriesBettingListener {

    private SeriesBettingAdapter adapter;
    private List<SeriesBettingResp> mData = new ArrayList<>();
    /**
     * Count of type-0 pick rows; it is shown in tvSize, passed to the adapter, and used as n in
     * the C(n, k) header of each combination.
     */
    private int typeNum = 0;

    /**
     * Replaces the rows with the given list's elements, and null leaves the current rows
     * untouched. initAdapter treats the rows present at that point as the picks.
     */
    public void setmData(List<SeriesBettingResp> seriesBettingRespList) {
        if (seriesBettingRespList != null) {
            mData.clear();
            mData.addAll(seriesBettingRespList);
        }
    }

    @Override
    protected void init() {
        super.init();
        // Totals come from whatever rows exist at this point; an empty list shows 0 and 0.
        setMoneyAndObtain();
        betInputResultFragment = new NewBetInputResultFragment();
    }

    @Override
    public void initAdapter() {
        // The type-1 row goes last, so the last pick sits at size - 2. For example, three picks
        // occupy indices 0 to 2 and type-1 sits at 3, so pick 2 is selected and a type-2 row is
        // appended at 4.
        mData.add(new SeriesBettingResp(1, null));
        typeNum = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getType() == 0) {
                ++typeNum;
                SeriesSelectBean selectBean = mData.get(i).getSelectBean();
                // Every pick starts with zero stake and return, and only the pick just before the
                // type-1 row is selected.
                selectBean.setObtain("0");
                selectBean.setMoney("0");
                if (i == mData.size() - 2) {
                    selectBean.setSelect(true);
                    mData.get(i).setSelectBean(selectBean);
                    // The appended type-2 row shares the pick's select bean, so both rows point at
                    // one object.
                    mData.add(new SeriesBettingResp(2, selectBean));
                } else {
                    selectBean.setSelect(false);
                    mData.get(i).setSelectBean(selectBean);
                }
            }
        }
        adapter = new SeriesBettingAdapter(getContext(), mData, goldBeans);
        adapter.setTypeNum(typeNum);
        adapter.setSeriesBettingListener(this);
        lvBet.setAdapter(adapter);
        tvSize.setText(typeNum + "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBetting:
                bet();
                break;
            // Delete-all notifies the outer listener and empties the rows before closing.
            case R.id.tvDelAll:
                deleteAll();
                adapter.notifyDataSetChanged();
                dismiss();
                break;
            case R.id.tvClose:
                // Close empties the rows without telling the listener, and setMoneyAndObtain then
                // shows zero totals.
                mData.clear();
                setMoneyAndObtain();
                dismiss();
                break;
        }
    }

    private void bet() {
        // At least two picks are needed. With the picks, the type-1 row and one chosen
        // combination, size - 2 equals the pick count, so a single pick gives 3 - 2 = 1 and is
        // refused.
        if (mData == null || mData.size() - 2 < 2) {
            toast(R.string.series_hint);
            return;
        }
        llBetting.setEnabled(false);
        // When the gold balance is below the displayed stake total, nothing is sent: the dialog
        // closes, CurrentFragmentEvent(3) is posted and MainActivity starts.
        if (goldBeans < Integer.valueOf(tvThisTimeBetNum.getText().toString())) {
            JEventUtils.onCountEvent(getContext(), "details_id_play_gain");
            llBetting.setEnabled(true);
            dismiss();
            EventBus.getDefault().post(new CurrentFragmentEvent(3));
            startActivity(new Intent(getContext(), MainActivity.class));
            return;
        }
        CombRequest combRequest = new CombRequest();
        combRequest.setCtx(new UserReq());
        List<CombRequest.CombSpBean> comb_sp_list = new ArrayList<>();
        List<CombRequest.OptionBean> option_list = new ArrayList<>();
        boolean hasFee = false;
        for (SeriesBettingResp resp : mData) {
            SeriesSelectBean selectBean = resp.getSelectBean();
            if (selectBean != null) {
                String money = selectBean.getMoney();
                // Only selected combination rows with a real stake count; "0" and the bet_hint
                // placeholder text are skipped.
                if (resp.getType() == 2 && selectBean.isSelect() && !money.equals("0") && !money.equals(getContext().getString(R.string.bet_hint))) {
                    // Stakes must be at least 100 and a multiple of 100. The first bad stake
                    // empties both lists and stops the loop, so hasFee is false and the bet_hint2
                    // toast follows this one.
                    if (Integer.valueOf(money) < 100) {
                        toast(R.string.bet_hint5);
                        comb_sp_list.clear();
                        option_list.clear();
                        hasFee = false;
                        break;
                    }
                    if (Integer.valueOf(money) % 100 != 0) {
                        toast(R.string.bet_hint6);
                        option_list.clear();
                        comb_sp_list.clear();
                        hasFee = false;
                        break;
                    }
                    CombRequest.CombSpBean combSpBean = new CombRequest.CombSpBean();
                    combSpBean.setAmount(selectBean.getMoney());
                    String name = selectBean.getName();
                    // The part before 串 is the leg count. With typeNum 4, "2串1" gives header
                    // C(4,2) = 6, "4串1" gives "1", and a "0" prefix leaves the header unset.
                    String header = name.substring(0, name.indexOf("串"));
                    if (!"0".equals(header)) {
                        if (!header.equals(typeNum + ""))
                            combSpBean.setHeader((int) CombinationUtils.C(typeNum, Integer.valueOf(header)) + "");
                        else
                            combSpBean.setHeader("1");
                    }
                    // The name is sent with 串 replaced by "to", so "3串1" becomes "3to1".
                    combSpBean.setComb_sp(name.replace("串", "to"));
                    comb_sp_list.add(combSpBean);
                    hasFee = true;
                }
            }
            // Every pick joins the option list whatever combinations were chosen, and a missing
            // header is sent as an empty string.
            if (resp.getType() == 0) {
                CombRequest.OptionBean optionBean = new CombRequest.OptionBean();
                optionBean.setEvent_id(resp.getEvent_id());
                optionBean.setOp_id(resp.getOp_id());
                optionBean.setOp(resp.getOp());
                optionBean.setSp(resp.getSp());
                if (resp.getHeader() != null)
                    optionBean.setHeader(resp.getHeader());
                else
                    optionBean.setHeader("");
                option_list.add(optionBean);
            }
        }
        combRequest.setComb_sp_list(comb_sp_list);
        combRequest.setOp_list(option_list);
        // A request goes out only when at least one valid combination stake was collected.
        if (hasFee) {
            JEventUtils.onCountEvent(getContext(), "details_id_play_confirm");
            rollSeriesBet(MoneyBallConstant.BetComb, combRequest, "series");
        } else
            toast(R.string.bet_hint2);
    }

    @Override
    protected void deleteAll() {
        // The outer listener is told before the rows are cleared.
        if (listener != null)
            listener.deleteAll();
        mData.clear();
    }

    @Override
    public void onclickIsOn(int position, boolean isOn) {
        // Only one row is on at a time: the tapped row takes isOn and every other row is switched
        // off.
        for (int i = 0; i < mData.size(); i++) {
            if (position == i) {
                mData.get(i).setOn(isOn);
            } else {
                mData.get(i).setOn(false);
            }
        }
        adapter.notifyDataSetChanged();
        lvBet.smoothScrollToPosition(mData.size() - 1);
    }

    @Override
    public void onBackObtain(int position, String obtain, String money, String allObtain) {
        // Stores the adapter's stake figures in the row's shared select bean, then recomputes the
        // totals.
        mData.get(position).getSelectBean().setObtain(obtain);
        mData.get(position).getSelectBean().setMoney(money);
        mData.get(position).getSelectBean().setSum(allObtain);
        adapter.notifyDataSetChanged();
        setMoneyAndObtain();
    }

    @Override
    public void onDeleteItem(int position) {
        if (listener != null)
            listener.deleteItem(mData.get(position).getOp_id());
        mData.remove(position);
        // typeNum drops by one, treating the removed row as a pick.
        --typeNum;
        tvSize.setText(typeNum + "");
        if (listener != null)
            listener.deleteItem(position + "");
        // All combination rows go, and every remaining pick is reset to unselected with zero
        // money, obtain and sum, so earlier stakes are discarded.
        Iterator<SeriesBettingResp> iterator = mData.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType() == 2) {
                iterator.remove();
            }
        }
        int size = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getType() == 0) {
                ++size;
                mData.get(i).getSelectBean().setSelect(false);
                mData.get(i).getSelectBean().setObtain("0");
                mData.get(i).getSelectBean().setMoney("0");
                mData.get(i).getSelectBean().setSum("0");
            }
        }
        // With no picks left, the dialog closes with an empty list.
        if (size == 0) {
            mData.clear();
            dismiss();
        } else if (size == 1) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getType() == 0) {
                    mData.get(i).getSelectBean().setSelect(true);
                    mData.get(i).getSelectBean().setName(size + "串" + 1);
                    mData.add(new SeriesBettingResp(2, mData.get(i).getSelectBean()));
                }
            }
        } else {
            // With several picks, a scan from the end finds the pick at index size - 1, the last
            // pick when picks fill the front, and names it "size串1"; three picks give "3串1" on
            // index 2.
            for (int i = mData.size() - 1; i > 0; i--) {
                if (mData.get(i).getType() == 0) {
                    if (size == i + 1) {
                        mData.get(i).getSelectBean().setSelect(true);
                        mData.get(i).getSelectBean().setName(i + 1 + "串" + 1);
                        mData.add(new SeriesBettingResp(2, mData.get(i).getSelectBean()));
                        break;
                    }
                }
            }
        }
        adapter.setTypeNum(typeNum);
        adapter.notifyDataSetChanged();
        // Totals are set to 0 directly because every stake was just reset.
        tvThisTimeBetNum.setText("0");
        tvMaxReturnNum.setText("0");
        // Grey when bet's two-pick rule would refuse, red otherwise.
        if (2 > mData.size() - 2)
            llBetting.setBackgroundResource(R.color.color_999999);
        else
            llBetting.setBackgroundResource(R.color.red_D6332E);
    }

    @Override
    public void onSelect(boolean isSelect, SeriesSelectBean selectBean) {
        // Deselecting removes the first type-2 row whose select bean id matches; selecting appends
        // a new type-2 row sharing that bean.
        if (!isSelect) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getType() == 2) {
                    if (mData.get(i).getSelectBean().getId().equals(selectBean.getId())) {
                        mData.remove(i);
                        break;
                    }
                }
            }
        } else {
            mData.add(new SeriesBettingResp(2, selectBean));
        }
        adapter.notifyDataSetChanged();
        lvBet.smoothScrollToPosition(mData.size() - 1);
        setMoneyAndObtain();
    }

    /**
     * 设置金额和预计返金豆数量
     */
    private void setMoneyAndObtain() {
        // Totals are kept as text for display and parsed back as long at each step.
        String allThisTimeBetNum = "0";
        String allMaxReturnNum = "0";
        for (SeriesBettingResp resp : mData) {
            SeriesSelectBean selectBean = resp.getSelectBean();
            if (selectBean != null) {
                if (resp.getType() == 2) {
                    String obtain = selectBean.getObtain();
                    String sum = selectBean.getSum();
                    // Only type-2 rows with a filled sum count: obtain adds to the max return and
                    // sum to the stake total. Sum 200 with obtain 380, plus sum 100 with obtain
                    // 250, gives 300 and 630.
                    if (!"0".equals(sum) && !getContext().getString(R.string.bet_hint).equals(sum)) {
                        allMaxReturnNum = "" + (Long.valueOf(allMaxReturnNum) + Long.valueOf(obtain));
                        allThisTimeBetNum = "" + (Long.valueOf(allThisTimeBetNum) + Long.valueOf(sum));
                    }
                }
            }
        }
        tvThisTimeBetNum.setText(allThisTimeBetNum);
        tvMaxReturnNum.setText(allMaxReturnNum);
        // The button asks for more gold instead of confirming when the balance is below the stake
        // total.
        if (goldBeans < Long.valueOf(allThisTimeBetNum))
            tvBetting.setText(R.string.no_jindou);
        else
            tvBetting.setText(R.string.confirm_bet);
    }
}
