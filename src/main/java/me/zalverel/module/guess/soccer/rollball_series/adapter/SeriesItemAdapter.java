/*
 * Binds each SpListBean row into a list item: its name and notes, up to three option cells (llOp0
 * to llOp2) with name and odds, a play-type icon picked from the row's sp string, and colors that
 * show selection and flag state. convert first draws the item with updateHolder, then attaches
 * click handlers with setOnclick. A click does not change the item itself. It is passed to the
 * SeriesItemListener with the toggled selection value, so the caller must update the bean and
 * refresh the list before the change shows. A flag of "1" on the row or on an option greys odds
 * and blocks clicks.
 */
package me.zalverel.module.guess.soccer.rollball_series.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import me.zalverel.adapter.common.CommonListAdapter;
import me.zalverel.adapter.common.ListViewHolder;
import me.zalverel.bean.resp.SpListBean;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;

public class SeriesItemAdapter extends CommonListAdapter<SpListBean> {

    /**
     * Stays null until setSeriesItemListener is called. Handlers check it when clicked, not when
     * bound, so it can be set after items are bound.
     */
    private SeriesItemListener seriesItemListener;

    public SeriesItemAdapter(Context context, List<SpListBean> list, int itemLayoutId, int LoadingLayoutId, int EmptyContentLayoutId) {
        super(context, list, itemLayoutId, LoadingLayoutId, EmptyContentLayoutId, false);
    }

    @Override
    public void convert(int position, final SpListBean spListBean, ListViewHolder holder) {
        updateHolder(position, spListBean, holder);
        setOnclick(position, spListBean, holder);
    }

    /**
     * 点击事件
     *
     * @param position   下标
     * @param spListBean 类型bean类
     * @param holder     视图持有类
     */
    private void setOnclick(final int position, final SpListBean spListBean, ListViewHolder holder) {

        // Captured as final so the anonymous handlers below can read the options when a click
        // happens.
        final List<SpListBean.OpListBean> op_list = spListBean.getOp_list();

        // With no options, no handler is attached to any cell.
        if (op_list == null || op_list.size() == 0) {
            return;
        }

        // Size at bind time. The llOp1 and llOp2 handlers check it before indexing, so with sizeOp
        // 2 a click on llOp2 returns before op_list.get(2) is reached.
        final int sizeOp = op_list.size();

        holder.setOnClickListener(R.id.llOp0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row flag of "1" blocks every cell. An option flag of "1" blocks only that
                // option.
                if ("1".equals(spListBean.getFlag()) || "1".equals(op_list.get(0).getFlag())) {
                    return;
                }

                if (seriesItemListener != null) {
                    // Sends the negation of the current isOp0, so the listener gets the requested
                    // new state: if isOp0 is true, false is sent, meaning deselect. Arguments are
                    // row position, option index 0, oid and name.
                    seriesItemListener.onSelected(position, 0, op_list.get(0).getOid(), !op_list.get(0).isOp0(), op_list.get(0).getName());
                }

            }
        });

        holder.setOnClickListener(R.id.llOp1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules as llOp0, with the listener null check folded into the guard. Index 1
                // reads its own accessor, isOp1.
                if (seriesItemListener == null || sizeOp < 2 || "1".equals(spListBean.getFlag()) || "1".equals(op_list.get(1).getFlag())) {
                    return;
                }

                seriesItemListener.onSelected(position, 1, op_list.get(1).getOid(), !op_list.get(1).isOp1(), op_list.get(1).getName());
            }
        });

        holder.setOnClickListener(R.id.llOp2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seriesItemListener == null || sizeOp < 3 || "1".equals(spListBean.getFlag()) || "1".equals(op_list.get(2).getFlag())) {
                    return;
                }

                seriesItemListener.onSelected(position, 2, op_list.get(2).getOid(), !op_list.get(2).isOp2(), op_list.get(2).getName());
            }
        });

    }

    /**
     * 更新holder
     *
     * @param position   下标
     * @param spListBean 类型bean类
     * @param holder     视图持有类
     */
    private void updateHolder(int position, SpListBean spListBean, ListViewHolder holder) {
        // Can be null or empty. Both cases hide the whole odds area below.
        List<SpListBean.OpListBean> op_list = spListBean.getOp_list();

        holder.setText(R.id.tvName, spListBean.getName());
        holder.setText(R.id.tvNotes, spListBean.getNotes());

        if (op_list == null || op_list.size() == 0) {
            holder.setVisible(R.id.llOdds, false);
        } else {
            holder.setVisible(R.id.llOdds, true);
            holder.setText(R.id.tvOpName0, op_list.get(0).getName());
            holder.setText(R.id.tvOpOdds0, op_list.get(0).getOdds());
            // colorSelector also sets this cell's name and odds text colors as a side effect. Only
            // its return value is the background color.
            holder.setBackgroundColor(R.id.llOp0, colorSelector(holder, R.id.llOp0, op_list.get(0).isOp0()));

            // One option hides cells 1 and 2, two options show cell 1 only, and three or more show
            // all three cells. Options past index 2 are never shown.
            if (op_list.size() == 1) {
                holder.setVisible(R.id.llOp1, false);
                holder.setVisible(R.id.llOp2, false);

            } else if (op_list.size() == 2) {
                holder.setText(R.id.tvOpOdds1, op_list.get(1).getOdds());
                holder.setText(R.id.tvOpName1, op_list.get(1).getName());
                holder.setVisible(R.id.llOp1, true);
                holder.setVisible(R.id.llOp2, false);
                holder.setBackgroundColor(R.id.llOp1, colorSelector(holder, R.id.llOp1, op_list.get(1).isOp1()));

            } else {
                holder.setText(R.id.tvOpOdds1, op_list.get(1).getOdds());
                holder.setText(R.id.tvOpName1, op_list.get(1).getName());

                holder.setText(R.id.tvOpName2, op_list.get(2).getName());
                holder.setText(R.id.tvOpOdds2, op_list.get(2).getOdds());

                holder.setVisible(R.id.llOp1, true);
                holder.setVisible(R.id.llOp2, true);
                holder.setBackgroundColor(R.id.llOp1, colorSelector(holder, R.id.llOp1, op_list.get(1).isOp1()));
                holder.setBackgroundColor(R.id.llOp2, colorSelector(holder, R.id.llOp2, op_list.get(2).isOp2()));
            }
        }

        // getSp must not be null, because a switch on a String throws NullPointerException for
        // null.
        switch (spListBean.getSp()) {
            case "Win":
                // For "Win", cell 2 is hidden even when three options exist. This overrides the
                // visibility set above, so it must run after the size branches.
                if (op_list != null && op_list.size() > 2) {
                    holder.setVisible(R.id.llOp2, false);
                }
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_win);
                break;
            // These three play types share the hot_vs icon.
            case "Windrawwin":
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_vs);
                break;
            case "WindrawwinF":
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_vs);
                break;
            case "Halffull":
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_vs);
                break;
            case "Overunder":
                // "Overunder" hides the third cell just as "Win" does.
                if (op_list != null && op_list.size() > 2) {
                    holder.setVisible(R.id.llOp2, false);
                }
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_overunder);
                break;
            case "Correctscore":
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_correctscore);
                break;
            case "Totalgoals":
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_totalgoals);
                break;
            case "Oddeven":
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_oddeven);
                break;
            case "Numbg":
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_numbg);
                break;
            case "HFtotal":
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_hftotal);
                break;
            case "Firstgoalteam":
                holder.setImageResource(R.id.imgPlayIcon, R.drawable.hot_firstgoalteam);
                break;
            // An unrecognised sp leaves imgPlayIcon with whatever image it already had.
            default:
                break;
        }

        // Runs after colorSelector, so grey replaces the white or red odds color it set. A
        // selected option on a flagged row keeps its selected background but gets grey odds.
        if ("1".equals(spListBean.getFlag()) || op_list == null || op_list.size() == 0) {
            holder.setTextColor(R.id.tvOpOdds0, textColor(R.color.color_999999));
            holder.setTextColor(R.id.tvOpOdds1, textColor(R.color.color_999999));
            holder.setTextColor(R.id.tvOpOdds2, textColor(R.color.color_999999));
        } else {
            // Because this is an else-if chain, only the first flagged option in index order is
            // greyed. If options 0 and 2 are both flagged, only tvOpOdds0 turns grey.
            if ("1".equals(op_list.get(0).getFlag())) {
                holder.setTextColor(R.id.tvOpOdds0, textColor(R.color.color_999999));
            } else if (op_list.size() >= 2 && "1".equals(op_list.get(1).getFlag())) {
                holder.setTextColor(R.id.tvOpOdds1, textColor(R.color.color_999999));
            } else if (op_list.size() >= 3 && "1".equals(op_list.get(2).getFlag())) {
                holder.setTextColor(R.id.tvOpOdds2, textColor(R.color.color_999999));
            }

        }

    }

    /**
     * 颜色选择器
     *
     * @param holder holder
     * @param llOpId 控件ID
     * @param isSel  是否选择
     * @return 颜色
     */
    private int colorSelector(ListViewHolder holder, int llOpId, boolean isSel) {
        // Selected: name and odds text are white, and color_FF6F26 is returned for the background.
        // Unselected: name is color_333333, odds are red_D6332E, and white is returned. Any id
        // other than the three cells changes no text and only returns a color.
        if (isSel) {
            switch (llOpId) {
                case R.id.llOp0:
                    holder.setTextColor(R.id.tvOpName0, textColor(R.color.white));
                    holder.setTextColor(R.id.tvOpOdds0, textColor(R.color.white));
                    break;
                case R.id.llOp1:
                    holder.setTextColor(R.id.tvOpName1, textColor(R.color.white));
                    holder.setTextColor(R.id.tvOpOdds1, textColor(R.color.white));
                    break;
                case R.id.llOp2:
                    holder.setTextColor(R.id.tvOpName2, textColor(R.color.white));
                    holder.setTextColor(R.id.tvOpOdds2, textColor(R.color.white));
                    break;
                default:
                    break;
            }
            return HciApplication.getContext().getResources().getColor(R.color.color_FF6F26);

        } else {
            switch (llOpId) {
                case R.id.llOp0:
                    holder.setTextColor(R.id.tvOpName0, textColor(R.color.color_333333));
                    holder.setTextColor(R.id.tvOpOdds0, textColor(R.color.red_D6332E));
                    break;
                case R.id.llOp1:
                    holder.setTextColor(R.id.tvOpName1, textColor(R.color.color_333333));
                    holder.setTextColor(R.id.tvOpOdds1, textColor(R.color.red_D6332E));
                    break;
                case R.id.llOp2:
                    holder.setTextColor(R.id.tvOpName2, textColor(R.color.color_333333));
                    holder.setTextColor(R.id.tvOpOdds2, textColor(R.color.red_D6332E));
                    break;
                default:
                    break;
            }
            return HciApplication.getContext().getResources().getColor(R.color.white);
        }
    }

    /**
     * Looks the resource up through the application context instead of the adapter's context.
     */
    private int textColor(int id) {
        return HciApplication.getContext().getResources().getColor(id);
    }


    /**
     * Replaces any earlier listener. Passing null turns click forwarding off, because every
     * handler checks for null.
     */
    public void setSeriesItemListener(SeriesItemListener seriesItemListener) {
        this.seriesItemListener = seriesItemListener;
    }

    /**
     * Receives the row position, the option index (0 to 2), the option's oid, the requested
     * selection state and the option name.
     */
    public interface SeriesItemListener {
        /**
         * 子布局取值监听
         *
         * @param groupPosition 外层下标
         * @param childPosition 内层下标
         * @param oid           oid
         * @param isSel         选择
         * @param name          name
         */
        void onSelected(int groupPosition, int childPosition, String oid, boolean isSel, String name);
    }

}
