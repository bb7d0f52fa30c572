/*
 * Drives a ListView for building a series bet. Rows whose getType() is 0 show one chosen match
 * with its odds, type 1 shows a SeriesSelectView of series options, and any other type shows the
 * stake field with a KeyboardView and the expected return. getView inflates or reuses a holder for
 * each row type, fills it from mData and attaches listeners. The adapter never edits mData:
 * deletes, series choices, keyboard toggles and stake changes are all reported through
 * SeriesBettingListener. The bottom row's texts change only when it is rebound from its
 * SeriesSelectBean. Stake math uses the odds of all type-0 rows, the count shown in tvNum and the
 * typeNum set by the caller.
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
import java.util.ArrayList;
import java.util.List;

import me.zalverel.bean.SeriesSelectBean;
import me.zalverel.bean.resp.SeriesBettingResp;
import me.zalverel.hci.R;
import me.zalverel.utils.CombinationUtils;
import me.zalverel.views.KeyboardView;
import me.zalverel.views.SeriesSelectView;

public class SeriesBettingAdapter extends BaseAdapter {

    private List<SeriesBettingResp> mData;
    private Context mContext;
    private LayoutInflater inflater;
    private SeriesBettingListener seriesBettingListener;
    /**
     * Balance given at construction. OnAllBet reads it without changing it.
     */
    private long golds; // 余额
    /**
     * Row type codes returned by getItemViewType; they must stay within 0..2 because
     * getViewTypeCount reports 3 types.
     */
    private final int TYPE_1 = 0; // 头部 选择赛事部分
    private final int TYPE_2 = 1; // 中间 串关方式
    private final int TYPE_3 = 2; // 尾部 投注部分
    /**
     * Number of selected matches, supplied by the caller through setTypeNum; updateBottom compares
     * it with the leg count parsed from the series name to fill tvNum.
     */
    private int typeNum = 0;

    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    public SeriesBettingAdapter(Context mContext, List<SeriesBettingResp> mData, long golds) {
        this.mContext = mContext;
        this.mData = mData;
        this.golds = golds;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 maps to the top layout, 1 to the middle layout and every other value to the
        // bottom layout. -1 comes back only for an empty list, when getCount is 0 and no row is
        // drawn.
        if (mData != null && mData.size() != 0) {
            if (mData.get(position).getType() == 0) {
                return TYPE_1;
            } else if (mData.get(position).getType() == 1) {
                return TYPE_2;
            } else {
                return TYPE_3;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int i = getItemViewType(position);
        ViewHolderTop vh1 = null;
        ViewHolderMiddle vh2 = null;
        ViewHolderBottom vh3 = null;
        // A new view is inflated and its holder stored as the tag. A recycled view already carries
        // the holder for its type, because ListView reuses only views whose getItemViewType
        // matches.
        if (convertView == null) {
            switch (i) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.item_series_betting, parent, false);
                    vh1 = new ViewHolderTop();
                    vh1.imgDel = convertView.findViewById(R.id.imgDel);
                    vh1.tvVictoryTeam = convertView.findViewById(R.id.tvVictoryTeam);
                    vh1.tvName = convertView.findViewById(R.id.tvName);
                    vh1.tvVs = convertView.findViewById(R.id.tvVs);
                    vh1.tvOdds = convertView.findViewById(R.id.tvOdds);
                    convertView.setTag(vh1);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.item_series_middle, parent, false);
                    vh2 = new ViewHolderMiddle();
                    vh2.selectView = convertView.findViewById(R.id.selectView);
                    convertView.setTag(vh2);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.item_series_bet, parent, false);
                    vh3 = new ViewHolderBottom();
                    vh3.tvBet = convertView.findViewById(R.id.tvBet);
                    vh3.keyboard = convertView.findViewById(R.id.keyboard);
                    vh3.llBet = convertView.findViewById(R.id.llBet);
                    vh3.tvChuan = convertView.findViewById(R.id.tvChuan);
                    vh3.tvObtain = convertView.findViewById(R.id.tvObtain);

                    vh3.tvNum = convertView.findViewById(R.id.tvNum);

                    convertView.setTag(vh3);
                    break;
            }

        } else {
            switch (i) {
                case TYPE_1:
                    vh1 = (ViewHolderTop) convertView.getTag();
                    break;
                case TYPE_2:
                    vh2 = (ViewHolderMiddle) convertView.getTag();
                    break;
                case TYPE_3:
                    vh3 = (ViewHolderBottom) convertView.getTag();
                    break;
            }
        }

        // Content and listeners are reapplied on every bind because a recycled view still holds
        // the previous row's text and listeners.
        switch (i) {
            case TYPE_1:
                updateTop(vh1, position);
                setOnClickTop(vh1, position);
                break;
            case TYPE_2:
                updateMiddle(vh2, position);
                setOnclickMiddle(vh2, position);
                break;
            case TYPE_3:
                updateBottom(vh3, position);
                setOnclickBottom(vh3, position);
                break;
        }

        return convertView;

    }

    private void setOnclickBottom(final ViewHolderBottom vh3, final int position) {

        final SeriesBettingResp item = mData.get(position);

        //  点击打开键盘
        vh3.tvBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seriesBettingListener != null) {
                    // isOn() is read at click time from the same item object, so the request is
                    // always the opposite of the row's current flag.
                    seriesBettingListener.onclickIsOn(position, !item.isOn());
                }
            }
        });
        //  投注点击监听事件
        vh3.keyboard.setOnClickListener(new KeyboardView.OnItemClickListener() {
            @Override
            public void onBtnNumClick(String tag) {
                String tvbet = vh3.tvBet.getText().toString();

                // A number key passes the current text as prefix and the key tag as suffix, so
                // "12" and "5" propose a stake of 125.
                setBetMoney(position, tvbet, tag, vh3);
            }

            @Override
            public void onMultipleClick(String tag) {

                String tvbet = vh3.tvBet.getText().toString();

                // Multiplier tags append three to six zeros to the current stake, so "25" with
                // "10000" proposes 250000; with the hint or "0" the tag value itself is proposed.
                // The empty prefix makes setBetMoney use the built string unchanged.
                switch (tag) {
                    case "1000":
                        if (tvbet.equals(mContext.getString(R.string.bet_hint)) || tvbet.equals("0")) {
                            setBetMoney(position, "", "1000", vh3);
                        } else {
                            setBetMoney(position, "", tvbet + "000", vh3);
                        }
                        break;
                    case "10000":
                        if (tvbet.equals(mContext.getString(R.string.bet_hint)) || tvbet.equals("0")) {
                            setBetMoney(position, "", "10000", vh3);
                        } else {
                            setBetMoney(position, "", tvbet + "0000", vh3);
                        }
                        break;
                    case "100000":
                        if (tvbet.equals(mContext.getString(R.string.bet_hint)) || tvbet.equals("0")) {
                            setBetMoney(position, "", "100000", vh3);
                        } else {
                            setBetMoney(position, "", tvbet + "00000", vh3);
                        }
                        break;
                    case "1000000":
                        if (tvbet.equals(mContext.getString(R.string.bet_hint)) || tvbet.equals("0")) {
                            setBetMoney(position, "", "1000000", vh3);
                        } else {
                            setBetMoney(position, "", tvbet + "000000", vh3);
                        }
                        break;
                    default:

                        break;
                }
            }

            @Override
            public void OnAllBet() {

                // All-in is ignored for a balance below 100 or above 100000000.
                if (golds == 0 || golds < 100) {// 如果小于100
                    return;
                }
                if (golds > 100000000) { //  如果大于1亿
                    return;
                }

                // Odds are gathered from every type-0 row; without any such row there is nothing
                // to combine and no callback is made.
                List<String> odds = new ArrayList<>();
                int num = 0;
                // 获取相同的倍数
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getType() == 0) {
                        num++;
                        odds.add(mData.get(i).getOdds());
                    }
                }

                if (num == 0) {
                    return;
                }

                // The balance is rounded down to a multiple of 100 and divided by the bet count.
                // For example, 1250 with 3 bets gives 1200 / 3 = 400.
                long each = golds - golds % 100;
                // tvNum must hold a whole number greater than zero: 0 throws ArithmeticException
                // and non-numeric text throws NumberFormatException.
                each = each / Integer.valueOf(vh3.tvNum.getText().toString());

                String eachNumber = "" + each;

                // 获取选择串几
                String chuan = item.getSelectBean().getName();
                // The series name must contain 串, and the digits before it give the number of
                // matches per combination, so "3串1" gives 3. Without 串, substring(0, -1) throws.
                chuan = chuan.substring(0, chuan.indexOf("串"));

                // The combined odds from CombinationUtils.sum are multiplied by the per-bet stake
                // and truncated to a whole number by multiply.
                String sum = multiply(CombinationUtils.sum(odds, num, Integer.valueOf(chuan), new ArrayList<>()), eachNumber);

                if (seriesBettingListener != null) {
                    // needGold is the per-bet stake times the bet count, which can fall below the
                    // rounded balance: 1300 over 3 bets gives 433 each and 1299 needed.
                    seriesBettingListener.onBackObtain(position, sum, eachNumber, "" + Long.valueOf(eachNumber) * Long.valueOf(vh3.tvNum.getText().toString()));
                }
            }

            @Override
            public void onClear() {
                // Clearing reports zero return, stake and cost; the field itself is not touched
                // here.
                if (seriesBettingListener != null) {
                    seriesBettingListener.onBackObtain(position, "0", "0", "0");
                }
            }
        });
    }


    /**
     * Turns a proposed stake into an onBackObtain callback without writing tvBet itself; the field
     * changes only when the row is rebound from its bean.
     */
    private void setBetMoney(int position, String pre, String back, ViewHolderBottom vh3) {

        SeriesBettingResp item = mData.get(position);

        String tvBet = vh3.tvBet.getText().toString();

        int num = 0;
        // 获取相同的倍数
        List<String> odds = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getType() == 0) {
                num++;
                odds.add(mData.get(i).getOdds());
            }
        }

        if (num == 0) {
            return;
        }

        // When the field shows the hint or "0", the suffix alone becomes the stake, the 100000000
        // limit below is not checked, and the cost uses int multiplication.
        if (tvBet.equals(mContext.getString(R.string.bet_hint)) || tvBet.equals("0")) {
            // 获取选择串几
            String chuan = item.getSelectBean().getName();
            chuan = chuan.substring(0, chuan.indexOf("串"));

            String sum = multiply(CombinationUtils.sum(odds, num, Integer.valueOf(chuan), new ArrayList<>()), back);

            if (seriesBettingListener != null) {
                seriesBettingListener.onBackObtain(position, sum, back, "" + Integer.valueOf(back) * Integer.valueOf(vh3.tvNum.getText().toString()));
            }
        } else {

            // A proposed stake of 100000000 or more is dropped with no callback: "50000" with
            // "0000" appended gives 500000000.
            if (Long.valueOf(pre + back) >= 100000000) { // 最大金额为1亿
                return;
            }

            String eachNumber = pre + back;

            // 获取选择串几
            String chuan = item.getSelectBean().getName();
            chuan = chuan.substring(0, chuan.indexOf("串"));

            String sum = multiply(CombinationUtils.sum(odds, num, Integer.valueOf(chuan), new ArrayList<>()), eachNumber);


            if (seriesBettingListener != null) {
                seriesBettingListener.onBackObtain(position, sum, eachNumber, "" + Long.valueOf(eachNumber) * Integer.valueOf(vh3.tvNum.getText().toString()));
            }

        }

    }

    /**
     * 两个字符串数据相乘
     */
    private String multiply(String a, String b) {
        // BigDecimal keeps the exact decimal product, and the fraction is then cut off rather than
        // rounded. "1.85" times "100" gives "185.00" and returns "185"; "1.855" times "10" gives
        // "18.550" and returns "18".
        BigDecimal bigDecimal1 = new BigDecimal(a);
        BigDecimal bigDecimal2 = new BigDecimal(b);
        String sa = bigDecimal1.multiply(bigDecimal2).toString();
        if (sa.contains(".")) {
            sa = sa.substring(0, sa.indexOf("."));
        }
        return sa;
    }

    private void updateBottom(ViewHolderBottom vh3, int position) {

        SeriesBettingResp item = mData.get(position);

        SeriesSelectBean selectBean = item.getSelectBean();

        // An open row shows the keyboard and the highlighted stake style; a closed row hides the
        // keyboard with GONE, so it takes no space.
        if (item.isOn()) {
            vh3.keyboard.setVisibility(View.VISIBLE);
            vh3.tvBet.setBackgroundResource(R.drawable.bet_money_check_shape);
            vh3.tvBet.setTextColor(mContext.getResources().getColor(R.color.red_D6332E));
        } else {
            vh3.keyboard.setVisibility(View.GONE);
            vh3.tvBet.setBackgroundResource(R.drawable.bet_money_nor_shape);
            vh3.tvBet.setTextColor(mContext.getResources().getColor(R.color.color_b3b3b3));
        }

        // Series name, expected return and stake all come from the row's SeriesSelectBean, so a
        // change reported through onBackObtain shows only once that bean holds it and the row is
        // rebound.
        String name = selectBean.getName();
        vh3.tvChuan.setText(name);
        vh3.tvObtain.setText(selectBean.getObtain());
        vh3.tvBet.setText(selectBean.getMoney());

        name = name.substring(0, name.indexOf("串"));

        // tvNum becomes "1" when the leg count equals typeNum, and otherwise the int value of
        // CombinationUtils.C(typeNum, legs). A leg count of "0" leaves tvNum as it is.
        if ("0".equals(name)) { // 为0时 单串

        } else if (name.equals("" + typeNum)) {
            vh3.tvNum.setText("1");
        } else {
            vh3.tvNum.setText("" + (int) CombinationUtils.C(typeNum, Integer.valueOf(name)));
        }
    }

    private void updateMiddle(ViewHolderMiddle vh2, int position) {
        // Collects the SeriesSelectBean of each type-0 row; the selector stays hidden while there
        // are fewer than two such rows and receives the list otherwise.
        List<SeriesSelectBean> list = new ArrayList<>();

        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getType() == 0) {
                list.add(mData.get(i).getSelectBean());
            }
        }

        if (list.size() <= 1) {
            vh2.selectView.setVisibility(View.GONE);
        } else {
            vh2.selectView.setVisibility(View.VISIBLE);
            vh2.selectView.setSeriesSel(list);
        }

    }

    private void setOnclickMiddle(ViewHolderMiddle vh2, int position) {
        // Passes the chosen series and its checked state straight to the listener.
        vh2.selectView.setSelectListener(new SeriesSelectView.SeriesSelectListener() {
            @Override
            public void selectClick(boolean isChoose, SeriesSelectBean selectBean) {
                if (seriesBettingListener != null) {
                    seriesBettingListener.onSelect(isChoose, selectBean);
                }
            }

        });
    }

    private void setOnClickTop(ViewHolderTop vh1, final int position) {
        // The delete tap reports the row position captured at bind time.
        vh1.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seriesBettingListener != null) {
                    seriesBettingListener.onDeleteItem(position);
                }
            }
        });
    }

    private void updateTop(ViewHolderTop vh1, int position) {
        SeriesBettingResp item = mData.get(position);

        vh1.tvVictoryTeam.setText(item.getVictoryTeam());
        vh1.tvName.setText(item.getName());
        // The match line joins the home and away team names with " Vs ".
        vh1.tvVs.setText(item.getHomeTeam() + " Vs " + item.getAwayTeam());
        vh1.tvOdds.setText(item.getOdds());
    }


    public void setSeriesBettingListener(SeriesBettingListener seriesBettingListener) {
        this.seriesBettingListener = seriesBettingListener;
    }

    /**
     * Holders cache the views found at inflation so rebinding skips findViewById; each is stored
     * as its row view's tag.
     */
    public class ViewHolderTop {
        private ImageView imgDel;
        private TextView tvVictoryTeam;
        private TextView tvName;
        private TextView tvVs;
        private TextView tvOdds;
    }

    public class ViewHolderMiddle {
        private SeriesSelectView selectView;
    }

    public class ViewHolderBottom {
        private View llBet;
        private TextView tvBet;
        private KeyboardView keyboard;
        private TextView tvChuan;
        private TextView tvObtain;
        private TextView tvNum;
    }

    /**
     * Callbacks for every user action. onBackObtain carries the expected return, the per-bet stake
     * and the total cost as decimal strings.
     */
    public interface SeriesBettingListener {
        void onDeleteItem(int position);

        void onSelect(boolean isChoose, SeriesSelectBean selectBean);

        void onBackObtain(int position, String obtain, String bet, String needGold);

        void onclickIsOn(int position, boolean isOn);

    }
}
