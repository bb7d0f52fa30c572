/*
 * Binds each RollBallBettingResp to a bet-slip row with match details, a stake field and an inline
 * KeyboardView, and turns key presses into stake and payout strings. getView reuses rows through a
 * ViewHolder tag. updateHolder then paints the row from the data, and setOnclick rebinds every
 * listener with the row's current position. Stake editing runs through setBetMoney and multiply,
 * which compute odds × stake with BigDecimal and cut off the fraction. The adapter never writes to
 * mData: deletion, keyboard toggling and new stake and payout values all leave through
 * RollBallListener, and the row changes only after the data is updated and the list redrawn.
 */
package me.zalverel.module.guess.soccer.rollball_series.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import me.zalverel.bean.resp.RollBallBettingResp;
import me.zalverel.hci.R;
import me.zalverel.views.KeyboardView;

public class RollBallBettingAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<RollBallBettingResp> mData;
    private RollBallListener rollBallListener;
    /**
     * Balance used by the all-in key; OnAllBet rounds it down to a multiple of 100 and stores the
     * rounded value back in this field.
     */
    private long golds;

    public RollBallBettingAdapter(Context context,
                                  List<RollBallBettingResp> data, long golds) {
        this.mContext = context;
        this.mData = data;
        this.golds = golds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_rollball_bet, parent, false);
            holder = new ViewHolder();
            initHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Listeners are set again on every bind because a reused row may last have been bound to
        // another position. updateHolder runs first so that tvBet holds this item's money, which
        // the keyboard handlers read back as the current stake.
        updateHolder(position, holder);
        setOnclick(position, holder);
        return view;
    }

    /**
     * 监听
     *
     * @param position
     * @param holder
     */
    private void setOnclick(final int position, final ViewHolder holder) {
        RollBallBettingResp resp = mData.get(position);
        // odds and on are captured at bind time. A tap on tvBet sends the opposite of on, so a
        // closed row asks to open and an open one asks to close; the keyboard only shows or hides
        // after the item changes and updateHolder runs again.
        final String odds = resp.getOdds();
        final boolean on = resp.isOn();
        //删除
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rollBallListener != null) {
                    rollBallListener.onDeleteItem(position);
                }
            }
        });
        //选择后显示键盘
        holder.tvBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rollBallListener != null) {
                    if (on) {
                        rollBallListener.onclickIsOn(position, false);
                    } else {
                        rollBallListener.onclickIsOn(position, true);
                    }
                }
            }
        });

        holder.keyboard.setOnClickListener(new KeyboardView.OnItemClickListener() {
            @Override
            public void onBtnNumClick(String num) {
                String betMoney = holder.tvBet.getText().toString();

                // The current field text is the prefix and the digit is the suffix, so "12" then 5
                // gives "125". A field that shows the hint or "0" is replaced by the digit alone.
                setBetMoney(position, betMoney, num, holder);

            }

            @Override
            public void onMultipleClick(String multiple) {
                String betMoney = holder.tvBet.getText().toString();
                // Each multiple key appends its zeros to the current stake, so "5" with "1000"
                // becomes "5000", while an empty field (hint or "0") takes the multiple itself.
                // The whole new amount is passed as betMoney with an empty prefix.
                switch (multiple) {
                    case "1000":
                        if (betMoney.equals(mContext.getString(R.string.bet_hint)) || betMoney.equals("0")) {
                            setBetMoney(position, "", "1000", holder);
                        } else {
                            setBetMoney(position, "", betMoney + "000", holder);
                        }
                        break;
                    case "10000":
                        if (betMoney.equals(mContext.getString(R.string.bet_hint)) || betMoney.equals("0")) {
                            setBetMoney(position, "", "10000", holder);
                        } else {
                            setBetMoney(position, "", betMoney + "0000", holder);
                        }
                        break;
                    case "100000":
                        if (betMoney.equals(mContext.getString(R.string.bet_hint)) || betMoney.equals("0")) {
                            setBetMoney(position, "", "100000", holder);
                        } else {
                            setBetMoney(position, "", betMoney + "00000", holder);
                        }
                        break;
                    case "1000000":
                        if (betMoney.equals(mContext.getString(R.string.bet_hint)) || betMoney.equals("0")) {
                            setBetMoney(position, "", "1000000", holder);
                        } else {
                            setBetMoney(position, "", betMoney + "000000", holder);
                        }
                        break;

                }
            }

            @Override
            public void OnAllBet() {
                // A balance under 100 (0 included) or above 100000000 sends no callback.
                if (golds == 0 || golds < 100 || golds > 100000000) {
                    return;
                }

                // For example, 12345 becomes 12300; with odds "1.85" the product is 22755.00,
                // which is cut to "22755" below.
                if (golds % 100 != 0) {
                    golds = golds - golds % 100;
                }

                String money = golds + "";
                String obtain = new BigDecimal("" + odds).multiply(new BigDecimal(money)).toString();

                if (obtain.contains(".")) {
                    obtain = obtain.substring(0, obtain.indexOf("."));
                }

                if (rollBallListener != null) {
                    rollBallListener.onBackObtain(position, obtain, money);
                }
            }

            @Override
            public void onClear() {
                if (rollBallListener != null) {
                    // Clearing reports zero for both payout and stake rather than restoring the
                    // hint text.
                    rollBallListener.onBackObtain(position, "0", "0");
                }
            }


        });
    }


    /**
     * Builds the new stake as preMoney + betMoney and reports it together with its payout. When
     * the field is empty (hint or "0"), betMoney is used alone and no upper limit is checked.
     * Otherwise the combined string is parsed, and anything above 100000000 is dropped with no
     * callback, which leaves the field unchanged.
     */
    private void setBetMoney(int position, String preMoney, String betMoney, ViewHolder holder) {
        RollBallBettingResp resp = mData.get(position);
        String money = holder.tvBet.getText().toString();
        if (money.equals(mContext.getString(R.string.bet_hint)) || money.equals("0")) {
            //BigDecimal乘法
            String obtain = multiply(resp.getOdds(),betMoney);
            if (rollBallListener != null) {
                rollBallListener.onBackObtain(position, obtain, betMoney);
            }
        } else {
            // For example, the text "20000000" plus the digit "5" gives 200000005, which is over
            // the cap, so that key press has no effect.
            long bet  = Long.valueOf(preMoney + betMoney);
            if(100000000L < bet){
                return;
            }else {
                String money1 = preMoney + betMoney;
                //BigDecimal乘法
                String obtain = multiply(resp.getOdds(),money1);

                if (obtain.contains(".")) {
                    obtain = obtain.substring(0, obtain.indexOf("."));
                }

                if (rollBallListener != null) {
                    rollBallListener.onBackObtain(position, obtain, money1);
                }
            }
        }
    }


    /**
     * bigdecimal相乘有小数点
     *
     * @param a
     * @param b
     * @return
     */
    private String multiply(String a, String b) {
        // The product is kept to whole units by cutting the string at the decimal point, not by
        // rounding: "1.85" × "3" = "5.55" becomes "5". Both inputs must be decimal strings, or the
        // BigDecimal constructor throws NumberFormatException.
        BigDecimal bigA = new BigDecimal(a);
        BigDecimal bigB = new BigDecimal(b);
        String obtain = bigA.multiply(bigB).toString();
        if (obtain.contains(".")) {
            obtain = obtain.substring(0, obtain.indexOf("."));
        }

        return obtain;
    }


    private void updateHolder(int position, ViewHolder holder) {
        RollBallBettingResp resp = mData.get(position);
        // isOn decides whether this row's keyboard is open. The else branch resets the style and
        // hides the keyboard, so a reused view does not keep another row's open state.
        if (resp.isOn()) {
            holder.keyboard.setVisibility(View.VISIBLE);
            holder.tvBet.setBackgroundResource(R.drawable.bet_money_check_shape);
            holder.tvBet.setTextColor(mContext.getResources().getColor(R.color.red_D6332E));
        } else {
            holder.keyboard.setVisibility(View.GONE);
            holder.tvBet.setBackgroundResource(R.drawable.bet_money_nor_shape);
            holder.tvBet.setTextColor(mContext.getResources().getColor(R.color.color_b3b3b3));
        }

        holder.tvVictoryTeam.setText(resp.getVictoryTeam());
        holder.tvName.setText(resp.getName());
        holder.tvVs.setText(resp.getHomeTeam() + " VS " + resp.getAwayTeam());
        holder.tvOdds.setText("@" + resp.getOdds());
        // tvBet shows the stored money as it is; the keyboard code treats the bet_hint string or
        // "0" here as no stake yet.
        holder.tvBet.setText(resp.getMoney());
        holder.tvObtain.setText(resp.getObtain());

    }

    private void initHolder(ViewHolder holder, View view) {
        holder.keyboard = (KeyboardView) view.findViewById(R.id.keyboard);
        holder.tvBet = (TextView) view.findViewById(R.id.tvBet);
        holder.imgDel = (ImageView) view.findViewById(R.id.imgDel);
        holder.tvVictoryTeam = (TextView) view.findViewById(R.id.tvVictoryTeam);
        holder.tvName = (TextView) view.findViewById(R.id.tvName);
        holder.tvVs = (TextView) view.findViewById(R.id.tvVs);
        holder.tvOdds = (TextView) view.findViewById(R.id.tvOdds);
        holder.tvObtain = (TextView) view.findViewById(R.id.tvObtain);
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private KeyboardView keyboard;
        private TextView tvBet;
        private ImageView imgDel;
        private TextView tvVictoryTeam;
        private TextView tvName;
        private TextView tvVs;
        private TextView tvOdds;
        private TextView tvObtain;
    }


    public void setRollBallListener(RollBallListener rollBallListener) {
        this.rollBallListener = rollBallListener;
    }

    public interface RollBallListener {
        void onDeleteItem(int position);

        void onclickIsOn(int position, boolean on);

        /**
         * Receives the payout and stake strings produced by the keyboard. The adapter does not
         * store them, so the row shows them only once the item's money and obtain are updated and
         * the list is redrawn.
         */
        void onBackObtain(int position, String obtain, String money);
    }


}
