/*
 * Binds each SeriesBettingResp row to its bet-amount field and a KeyboardView, and turns taps into
 * text edits or a callback. convert styles the row from isOn() first and then wires the listeners,
 * so both reflect the state at bind time. Toggling is not done here: a tap on the amount only asks
 * SeriesBetListener to flip the row. Keyboard keys edit the amount text directly in the bound
 * holder.
 */
package me.zalverel.module.guess.soccer.rollball_series.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.SeriesBettingResp;
import me.zalverel.hci.R;
import me.zalverel.views.KeyboardView;

public class SeriesBetAdapter extends CommonListAdapter<SeriesBettingResp> {

    /**
     * Optional receiver of toggle requests; while it is null, taps on the amount field do nothing.
     */
    private SeriesBetListener seriesBetListener;

    public SeriesBetAdapter(Context context, List<SeriesBettingResp> datas, int ItemResource, int keyboard, int tvBet) {
        super(context, datas, ItemResource, keyboard, tvBet);
    }

    @Override
    public void convert(int position, final SeriesBettingResp item, ListViewHolder holder) {
        updateHolder(position, item, holder);
        setOnClick(position, item, holder);
    }

    private void updateHolder(int position, SeriesBettingResp item, ListViewHolder holder) {
        // The keyboard is shown only for a row whose isOn() is true, and the same flag picks the
        // highlighted or plain style for the amount field.
        holder.setVisible(R.id.keyboard,item.isOn());
        if (item.isOn()) {
            holder.setBackgroundRes(R.id.tvBet,R.drawable.bet_money_check_shape);
            holder.setTextColor(R.id.tvBet,mContext.getResources().getColor(R.color.red_D6332E));
        }else {
            holder.setBackgroundRes(R.id.tvBet,R.drawable.bet_money_nor_shape);
            holder.setTextColor(R.id.tvBet,mContext.getResources().getColor(R.color.color_b3b3b3));
        }

    }

    private void setOnClick(final int position, final SeriesBettingResp item, final ListViewHolder holder) {
        // The flag is read once while binding, so the listener requests the opposite of the state
        // the row was drawn with: a row drawn on asks for false.
        final boolean on = item.isOn();
        //  设置点击的item
        holder.setOnClickListener(R.id.tvBet,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (seriesBetListener != null) {
                            if (on) {
                                seriesBetListener.onclickIsOn(position, false);
                            } else {
                                seriesBetListener.onclickIsOn(position, true);
                            }
                        }
                    }
                });

        //  投注点击监听事件
        ((KeyboardView)holder.getView(R.id.keyboard)).setOnClickListener(new KeyboardView.OnItemClickListener() {
            @Override
            public void onBtnNumClick(String tag) {
                // A number key appends its tag to the current text through setBetMoney, so text
                // "12" and tag "5" give "125"; the hint text or "0" is replaced by the tag alone.
                String tvbet = ((TextView) holder.getView(R.id.tvBet)).getText().toString();
                setBetMoney(tvbet, tag, holder);

            }

            @Override
            public void OnAllBet() {

            }

            @Override
            public void onMultipleClick(String tag) {

                String tvbet = ((TextView) holder.getView(R.id.tvBet)).getText().toString();

                // Tags "0" to "3" append three to six zeros, so "25" with tag "1" becomes
                // "250000", and the hint or "0" becomes 1000, 10000, 100000 or 1000000. The empty
                // prefix makes setBetMoney write the built string unchanged.
                switch (tag) {
                    case "0":
                        if (tvbet.equals(mContext.getString(R.string.bet_hint)) || tvbet.equals("0")) {
                            setBetMoney("", "1000", holder);
                        } else {
                            setBetMoney("", tvbet + "000", holder);
                        }
                        break;
                    case "1":
                        if (tvbet.equals(mContext.getString(R.string.bet_hint)) || tvbet.equals("0")) {
                            setBetMoney("", "10000", holder);
                        } else {
                            setBetMoney("", tvbet + "0000", holder);
                        }
                        break;
                    case "2":
                        if (tvbet.equals(mContext.getString(R.string.bet_hint)) || tvbet.equals("0")) {
                            setBetMoney("", "100000", holder);
                        } else {
                            setBetMoney("", tvbet + "00000", holder);
                        }
                        break;
                    case "3":
                        if (tvbet.equals(mContext.getString(R.string.bet_hint)) || tvbet.equals("0")) {
                            setBetMoney("", "1000000", holder);
                        } else {
                            setBetMoney("", tvbet + "000000", holder);
                        }
                        break;
                    default:

                        break;
                }
            }

            @Override
            public void onClear() {
                // Clearing writes "0", which the next key press treats like the hint and
                // overwrites.
                holder.setText(R.id.tvBet, "0");
            }
        });
    }

    /**
     * Writes back alone when the field shows the hint or "0", and otherwise pre followed by back;
     * no length or upper limit is applied here.
     */
    private void setBetMoney(String pre, String back, ListViewHolder holder) {
        String tvbet = ((TextView) holder.getView(R.id.tvBet)).getText().toString();
        if (tvbet.equals(mContext.getString(R.string.bet_hint)) || tvbet.equals("0")) {
            holder.setText(R.id.tvBet, back);
        } else {
            holder.setText(R.id.tvBet, pre + back);
        }

    }

    public void setSeriesBetListener(SeriesBetListener seriesBetListener) {
        this.seriesBetListener = seriesBetListener;
    }

    public interface SeriesBetListener {
        void onclickIsOn(int position, boolean isOn);
    }
}
